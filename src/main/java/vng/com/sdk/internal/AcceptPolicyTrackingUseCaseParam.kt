/*
 * Holds an optional parameter map for accept-policy tracking, usable as a ParamsRequest mapper.
 */
package vng.com.sdk.internal

data class AcceptPolicyTrackingUseCaseParam(
    val params: HashMap<String, Any?>? = null
) : Mapper<ParamsRequest>
