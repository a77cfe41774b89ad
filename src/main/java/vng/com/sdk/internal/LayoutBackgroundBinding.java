/*
 * Binds the views of a merge layout. Such a layout has no root of its own, so inflate adds its
 * children straight into the given parent, finds tvTitle among them, and keeps the parent as the
 * root.
 */
package vng.com.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vng.com.sdk.R;

/**
 * View binding of SDKLayoutBackground's own views (layout sdk_layout_background, a merge layout):
 * the title on top; the parent is the root.
 */
public final class LayoutBackgroundBinding implements ViewBinding {
    /**
     * The parent passed to inflate; getRoot returns it because the merge layout adds no root view.
     */
    private final ViewGroup rootView;

    public final TextView tvTitle;

    /**
     * Private, so inflate is the only way to build one.
     */
    private LayoutBackgroundBinding(ViewGroup rootView, TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout into parent (which must not be null) and binds its views.
     */
    public static LayoutBackgroundBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A merge layout can only be inflated into a parent, so null is refused before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the result to parent, so the merge's children become
        // parent's children.
        inflater.inflate(R.layout.sdk_layout_background, parent);
        int id = R.id.tvTitle;
        // Searches the views under parent's children; returns null when the layout has no view
        // with this id.
        TextView tvTitle = ViewBindings.findChildViewById(parent, id);
        if (tvTitle == null) {
            // The message names the missing id in package:id/name form, taken from the resources.
            throw new NullPointerException("Missing required view with ID: " + parent.getResources().getResourceName(id));
        }
        return new LayoutBackgroundBinding(parent, tvTitle);
    }
}
