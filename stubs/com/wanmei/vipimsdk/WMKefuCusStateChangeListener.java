// Stand-in for the customer-service SDK's (outside code, not served) listener of the agent's online state.
package com.wanmei.vipimsdk;

public interface WMKefuCusStateChangeListener {
    void onStateChanged(boolean online);
}
