// Stand-in for the device-id framework's access type (outside code, not served): where the app is run.
package com.wellevia.framework.base.ad;

public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
