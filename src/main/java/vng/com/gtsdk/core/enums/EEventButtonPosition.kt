/*
 * Legacy button positions, each carrying a code from 1 to 8 that is converted to
 * EventButtonPosition.
 */
package vng.com.gtsdk.core.enums

import vng.com.sdk.core.enums.EventButtonPosition
import vng.com.sdk.internal.ErrorCode
import vng.com.sdk.internal.PassException

@Deprecated("EEventButtonPosition will be remove", ReplaceWith("EventButtonPosition", "vng.com.sdk.core.enums"))
enum class EEventButtonPosition(private val value: Int) {
    TOP_LEFT(1),
    TOP_CENTER(2),
    TOP_RIGHT(3),
    RIGHT_CENTER(4),
    BOTTOM_RIGHT(5),
    BOTTOM_CENTER(6),
    BOTTOM_LEFT(7),
    LEFT_CENTER(8);

    /**
     * BOTTOM_RIGHT, for example, passes 5 to EventButtonPosition.create; a null result throws a
     * PassException naming the constant.
     */
    internal fun toEventButtonPosition(): EventButtonPosition {
        return EventButtonPosition.create(value)
                ?: throw PassException.factory.create(ErrorCode.INTERNAL_CREATE_EVENT_BUTTON_POSITION_TYPE, "please define $name for EventButtonPosition")
    }
}
