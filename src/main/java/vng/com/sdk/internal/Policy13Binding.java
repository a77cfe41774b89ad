/*
 * Gives the policy dialog code direct, final references to its views. The constructor stores each
 * view exactly as it is passed, and getRoot returns that same rootView.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import vng.com.sdk.internal.core.ui.views.SDKLayoutBackground;

/**
 * View binding of the policy dialog (layout sdk_vn_p13); its root is the dialog's
 * SDKLayoutBackground, held again as layoutBackground.
 */
public final class Policy13Binding implements ViewBinding {
    public final SDKLayoutBackground rootView;

    public final Button btnOK;

    public final CheckBox checkbox;

    public final TextView linkContent;

    public final SDKLayoutBackground layoutBackground;

    /**
     * No argument is checked for null, so every view must already be found before the binding is
     * built.
     */
    public Policy13Binding(SDKLayoutBackground rootView, Button btnOK, CheckBox checkbox,
            TextView linkContent, SDKLayoutBackground layoutBackground) {
        this.rootView = rootView;
        this.btnOK = btnOK;
        this.checkbox = checkbox;
        this.linkContent = linkContent;
        this.layoutBackground = layoutBackground;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
