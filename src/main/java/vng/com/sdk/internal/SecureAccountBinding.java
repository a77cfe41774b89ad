/*
 * Gives the secure-account screen typed, final references to its three text fields, its button and
 * its message view. The constructor stores each view exactly as it is passed, and getRoot returns
 * that same rootView.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the secure-account screen (layout sdk_fragment_secure_account); getRoot returns
 * the screen's FrameLayout.
 */
public final class SecureAccountBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final EditText edtUserName;

    public final EditText edtPassword;

    public final EditText edtConfirmPassword;

    public final Button btnSecure;

    public final TextView tvMessage;

    /**
     * No argument is checked for null, so every view must already be found before the binding is
     * built.
     */
    public SecureAccountBinding(FrameLayout rootView, EditText edtUserName, EditText edtPassword,
            EditText edtConfirmPassword, Button btnSecure, TextView tvMessage) {
        this.rootView = rootView;
        this.edtUserName = edtUserName;
        this.edtPassword = edtPassword;
        this.edtConfirmPassword = edtConfirmPassword;
        this.btnSecure = btnSecure;
        this.tvMessage = tvMessage;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
