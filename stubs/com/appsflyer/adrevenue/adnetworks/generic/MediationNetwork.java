// Stand-in for the AppsFlyer ad revenue SDK's mediation networks (outside code, not served): the one mediation the game uses.
package com.appsflyer.adrevenue.adnetworks.generic;

/**
 * Only one network exists here, while the AppsFlyer enum lists many.
 */
public enum MediationNetwork {
    IRONSOURCE
}
