package vng.com.sdk.internal.core.ui.views

/**
 * Account actions, each identified by an integer code.
 */
public enum class AccountAction(private val value: Int) {
    /**
     * NONE is the fallback for unknown codes, so it must stay outside the range of real codes.
     */
    NONE(-1),
    LOGIN(0),
    MANAGE_ACCOUNT(1),
    DIALOG(2),
    SWITCH_GUEST_ACCOUNT(3),
    SWITCH_OTHER_ACCOUNT(4),
    PROFILE(5),
    DIALOG_ACCOUNT(6);

    /**
     * The corresponding integer value for this action type.
     */
    public val code: Int
        get() = value

    public companion object {

        /**
         * Converts the given [code] to the corresponding [AccountAction] enum value. If the code does not correspond
         * to any known action, [AccountAction.NONE] is returned.
         *
         * @param code the numeric code representing the action
         * @return the matching [AccountAction] enum constant
         */
        public fun fromCode(code: Int): AccountAction = values().find { it.code == code } ?: NONE
    }
}
