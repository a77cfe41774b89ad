/*
 * Set by setConfiguration, which only ever picks SANDBOX or PRODUCTION.
 */
package vn.com.quadeno.gg.ggsigninsdk

enum class GgEnvironment {
    DEVELOPMENT,
    SANDBOX,
    PRODUCTION
}
