/*
 * Names the tracking back ends an event can target, each case carrying an optional prefix. ALL is
 * a single object with no prefix, while the other cases are classes built per use. Equality and
 * hashing depend on name() alone.
 */
package vng.com.sdk.core.data.models

sealed class TrackingType(open val prefix: String? = null) {

    object ALL : TrackingType() {
        override fun name(): String = "ALL"
    }

    /**
     * Each case overrides prefix with its own constructor property and passes the same value to
     * the base.
     */
    class APPSFLYER(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "APPSFLYER"
    }

    class APPSFLYER_AD_REVENUE(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "APPSFLYER_AD_REVENUE"
    }

    class FACEBOOK(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "FACEBOOK"
    }

    class FIREBASE(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "FIREBASE"
    }

    class VNGGAMESID(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "VNGGAMESID"
    }

    class PASS(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "PASS"
    }

    class CLEVERTAP(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "CLEVERTAP"
    }

    class THINKING_DATA(override val prefix: String? = null) : TrackingType(prefix) {
        override fun name(): String = "THINKING_DATA"
    }

    /**
     * A non-TrackingType or null gives false; APPSFLYER("a") equals APPSFLYER("b") because the
     * prefix is ignored.
     */
    override fun equals(other: Any?): Boolean = (other as? TrackingType)?.name().equals(name())

    override fun hashCode(): Int {
        return name().hashCode()
    }

    /**
     * Returns a fixed identifier per case, matching the case's declared name.
     */
    abstract fun name(): String
}
