// Stand-in for AndroidX view binding's ViewBinding (androidx.databinding:viewbinding is not served): a binding's root view.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
