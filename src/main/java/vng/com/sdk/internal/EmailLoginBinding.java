/*
 * Holds the e-mail login screen's views as public final fields for the screen to read; getRoot
 * answers the FrameLayout that was passed in.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the e-mail login screen (layout sdk_fragment_email_login); getRoot returns the
 * screen's FrameLayout.
 */
public final class EmailLoginBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final EditText edtEmail;

    public final EditText edtPassword;

    public final Button btnLogin;

    public final TextView tvForgotPassword;

    /**
     * The views arrive already found, so whoever creates this must inflate the layout and look up
     * each view; nothing here checks them for null.
     */
    public EmailLoginBinding(FrameLayout rootView, EditText edtEmail, EditText edtPassword,
            Button btnLogin, TextView tvForgotPassword) {
        this.rootView = rootView;
        this.edtEmail = edtEmail;
        this.edtPassword = edtPassword;
        this.btnLogin = btnLogin;
        this.tvForgotPassword = tvForgotPassword;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
