/*
 * An immutable pair of help-desk settings, set through a Builder whose fields start as empty
 * strings.
 */
package vng.com.sdk.core.data.models

/**
 * Which help-desk entrance to open and the welcome text shown there. Made through [Builder].
 */
class AIHelpApiConfig private constructor(
    val entranceId: String,
    val welcomeMessage: String
) {
    class Builder {
        private var entranceId: String = ""
        private var welcomeMessage: String = ""

        /**
         * Each setter returns the same Builder, so calls can be chained before build; a value that
         * is never set stays empty.
         */
        fun setEntranceId(entranceId: String): Builder = apply { this.entranceId = entranceId }

        fun setWelcomeMessage(welcomeMessage: String): Builder = apply { this.welcomeMessage = welcomeMessage }

        fun build(): AIHelpApiConfig = AIHelpApiConfig(entranceId, welcomeMessage)
    }
}
