/*
 * A single switch; false, the default, selects production in setConfiguration.
 */
package vn.com.quadeno.gg.ggsigninsdk

/**
 * Settings applied by GgSignInSDK.setConfiguration. sandbox picks the sandbox sign-in and tracking
 * hosts instead of the production ones.
 */
class GgConfiguration {
    var sandbox = false
}
