// Stand-in for the IronSource mediation SDK's init listener (outside code, not served).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
