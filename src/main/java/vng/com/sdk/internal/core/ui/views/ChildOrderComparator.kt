/*
 * Sorts event button entries ascending by index, so entries with indexes 2, 0 and 1 come out as 0,
 * 1, 2.
 */
package vng.com.sdk.internal.core.ui.views

import vng.com.sdk.internal.core.data.models.EventButtonChild

/**
 * Orders the event button's entries by their index; equal indexes keep the server's order.
 */
internal class ChildOrderComparator : Comparator<EventButtonChild> {
    override fun compare(first: EventButtonChild, second: EventButtonChild): Int =
        first.index.compareTo(second.index)
}
