// Stand-in for AndroidX view binding's ViewBindings (androidx.databinding:viewbinding is not served): finds a view below a root by id.
package androidx.viewbinding;

import android.view.View;

public class ViewBindings {
    /** The view under the root with the id; null when there is none or it is the root itself. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        View view = root.findViewById(id);
        // When the root itself has the id, this stub gives null even if a child shares it;
        // AndroidX searches only the children and returns that child.
        return view == root ? null : (T) view;
    }
}
