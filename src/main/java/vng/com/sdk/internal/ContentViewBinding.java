/*
 * Adapts one FrameLayout to the ViewBinding interface, exposing it both as the public root field
 * and through getRoot.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ContentViewBinding implements ViewBinding {
  public final FrameLayout root;

  public ContentViewBinding(FrameLayout root) {
    this.root = root;
  }

  @Override
  public final View getRoot() {
    return root;
  }
}
