/*
 * Holds two LinearLayout references for a view hierarchy and reports the outer one as the binding
 * root, as ViewBinding requires through getRoot().
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LinearLayoutBinding implements ViewBinding {
    public final LinearLayout rootLayout;

    public final LinearLayout contentLayout;

    public LinearLayoutBinding(LinearLayout rootLayout, LinearLayout contentLayout) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
    }

    @Override
    public final View getRoot() {
        return rootLayout;
    }
}
