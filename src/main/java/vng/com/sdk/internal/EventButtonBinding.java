/*
 * Binds the event button's merge layout: inflate attaches the views straight into the parent, and
 * bind looks up the two required children there, throwing with the name of whichever id is
 * missing.
 */
package vng.com.sdk.internal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vng.com.sdk.R;
import vng.com.sdk.internal.core.ui.widgets.ExpandableFloatingActionButton;

/**
 * View binding of the event button (layout sdk_event_button, a merge layout): the main button and
 * the row its entries are put in, both added to the parent, which is the root.
 */
public final class EventButtonBinding implements ViewBinding {
    private final ViewGroup rootView;

    public final ExpandableFloatingActionButton fabEventButton;

    public final LinearLayout lltChild;

    private EventButtonBinding(ViewGroup rootView, ExpandableFloatingActionButton fabEventButton,
            LinearLayout lltChild) {
        this.rootView = rootView;
        this.fabEventButton = fabEventButton;
        this.lltChild = lltChild;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout into parent (which must not be null) and binds its views.
     */
    public static EventButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // A merge layout needs a parent and attaches to it at once, so the parent, not a new root
        // view, becomes the binding's root.
        inflater.inflate(R.layout.sdk_event_button, parent);
        return bind(parent);
    }

    public static EventButtonBinding bind(ViewGroup rootView) {
        // id is updated before each lookup so that the exception below names the view that was not
        // found, for example lltChild when only the button exists.
        int id = R.id.fabEventButton;
        // Only the parent's children are searched, and the first view with the id wins, so views
        // left from an earlier inflate into the same parent may be found first.
        ExpandableFloatingActionButton fabEventButton = ViewBindings.findChildViewById(rootView, id);
        if (fabEventButton != null) {
            id = R.id.lltChild;
            LinearLayout lltChild = ViewBindings.findChildViewById(rootView, id);
            if (lltChild != null) {
                return new EventButtonBinding(rootView, fabEventButton, lltChild);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
