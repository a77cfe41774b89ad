/*
 * Catalog of errors: each constant pairs a code with a one-slot format string, toMessage and
 * toError render it, and fromCode and create map a server's code back to a constant, falling back
 * to NETWORK_ERROR_CODE when nothing matches.
 */
package vng.com.sdk.internal

/**
 * Error codes of the SDK, also the type of a [PassException]. [message] is a template whose `%s`
 * takes the [ErrorArgs.source] of the failing step, so the text says where the error came from.
 * Codes the sign-in library reports (USER_CANCEL, QUICK_LOGIN_ACCOUNT_BOUND) belong to
 * [ServiceType.GGID_TYPE]; the rest apply to every service.
 */
enum class ErrorCode(
    val code: String,
    val message: String,
    internal val serviceType: ServiceType = ServiceType.UNKNOWN
) {
    NETWORK_ERROR_CODE("-1", "Unable to connect to the server, please try again later (%s)"),
    CREATE_SOCIAL("-100", "Unable to create the social login handler (%s)"),
    GSON_PARSE("-101", "Unable to read the data (%s)"),
    NOT_ALLOW_PARSE("-102", "This response has no data to read (%s)"),
    INTERNAL_CREATE_EVENT_BUTTON_POSITION_TYPE("-103", "Unknown event button position (%s)"),
    LOGIN_VNGGAMESID("-104", "Unable to start the login (%s)"),
    /**
     * Here the code and the name are the same string, so a lookup by either one matches.
     */
    USER_CANCEL("USER_CANCEL", "Login was canceled (%s)", ServiceType.GGID_TYPE),
    QUICK_LOGIN_ACCOUNT_BOUND(
        "QUICK_LOGIN_ACCOUNT_BOUND",
        "This guest account is already bound to another login channel (%s)",
        ServiceType.GGID_TYPE
    );

    /** The message for display, naming the source of the error. */
    fun toMessage(args: ErrorArgs = ErrorArgs()): String = String.format(message, args.source)

    /** The message followed by the code, as errors are reported in results and logs. */
    fun toError(args: ErrorArgs = ErrorArgs()): String = "${toMessage(args)} [$code]"

    /**
     * Gives the same text as toError; for example, NETWORK_ERROR_CODE with the default args gives
     * "Unable to connect to the server, please try again later (CL) [-1]".
     */
    fun format(args: ErrorArgs = ErrorArgs()): String = toError(args)

    /**
     * An error a server answered: its own message when it sent one, else the message of the known
     * code (or of NETWORK_ERROR_CODE).
     */
    class ServerError internal constructor(val errorCode: ErrorCode, val code: String, val message: String?) {
        fun toError(): String {
            // A blank server message counts as missing; for example, code 500 with no message
            // matches no constant, so it renders NETWORK_ERROR_CODE's text with 500 in the slot,
            // ending "(500) [500]".
            return if (!message.isNullOrBlank()) "$message [$code]"
            else "${errorCode.toMessage(ErrorArgs(code))} [$code]"
        }
    }

    companion object {
        /**
         * The constant with this code (or name) that applies to [serviceType]; NETWORK_ERROR_CODE
         * when none does.
         */
        internal fun fromCode(code: String?, serviceType: ServiceType = ServiceType.UNKNOWN): ErrorCode {
            // Matches on code or constant name, and a GGID_TYPE constant matches only for
            // GGID_TYPE; for example, "USER_CANCEL" with UNKNOWN gives NETWORK_ERROR_CODE, and so
            // does a null code.
            return values().firstOrNull {
                (it.code == code || it.name == code) &&
                    (it.serviceType == ServiceType.UNKNOWN || it.serviceType == serviceType)
            } ?: NETWORK_ERROR_CODE
        }

        /**
         * Keeps the server's raw code and message next to the matched constant, so the text can
         * still show a code the catalog does not know.
         */
        internal fun create(code: String, message: String?, serviceType: ServiceType): ServerError {
            return ServerError(fromCode(code, serviceType), code, message)
        }
    }
}

/** The same codes under the name the login and response code uses. */
typealias ErrorCode2 = ErrorCode
