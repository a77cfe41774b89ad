/*
 * Holds the root, the account text and the bind and switch buttons of the account screen; the
 * constructor takes them ready-made and only stores them.
 */
package vng.com.sdk.internal;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the account screen of manageAccount (layout sdk_fragment_switch_account);
 * getRoot returns the screen's FrameLayout.
 */
public final class SwitchAccountBinding implements ViewBinding {
    /**
     * Public and final, so callers may use it directly as a FrameLayout, while getRoot returns the
     * same object typed as View.
     */
    public final FrameLayout rootView;

    public final TextView tvAccount;

    public final Button btnBind;

    public final Button btnSwitch;

    public SwitchAccountBinding(FrameLayout rootView, TextView tvAccount, Button btnBind,
            Button btnSwitch) {
        this.rootView = rootView;
        this.tvAccount = tvAccount;
        this.btnBind = btnBind;
        this.btnSwitch = btnSwitch;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }
}
