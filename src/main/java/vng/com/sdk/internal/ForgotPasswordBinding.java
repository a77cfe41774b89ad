/*
 * Holds the forgot-password screen's views as typed fields, so the code using them reaches them
 * through this object rather than by id lookups.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the forgot-password screens (layout sdk_fragment_forgot_password); getRoot
 * returns the screen's FrameLayout.
 */
public final class ForgotPasswordBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final EditText edtEmail;

    public final Button btnSend;

    public final TextView tvMessage;

    /**
     * Takes views that are already found; it does no lookup or null check, so whatever is passed,
     * null included, ends up in the fields.
     */
    public ForgotPasswordBinding(FrameLayout rootView, EditText edtEmail, Button btnSend,
            TextView tvMessage) {
        this.rootView = rootView;
        this.edtEmail = edtEmail;
        this.btnSend = btnSend;
        this.tvMessage = tvMessage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
