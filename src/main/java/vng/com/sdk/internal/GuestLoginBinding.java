/*
 * Holds the guest login screen's views as typed fields, so the code using them reaches them as
 * fields rather than by id lookups.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the guest login screen (layout sdk_fragment_guest_login); getRoot returns the
 * screen's FrameLayout.
 */
public final class GuestLoginBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final Button btnPlayGuest;

    public final TextView tvForgotPassword;

    /**
     * Takes views that are already found; no lookup or null check happens here, so a null passed
     * in stays a null field.
     */
    public GuestLoginBinding(FrameLayout rootView, Button btnPlayGuest, TextView tvForgotPassword) {
        this.rootView = rootView;
        this.btnPlayGuest = btnPlayGuest;
        this.tvForgotPassword = tvForgotPassword;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
