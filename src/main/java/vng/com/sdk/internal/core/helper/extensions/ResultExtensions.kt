/*
 * Extension aliases over ResultHolder for waiting, updating and listening, plus shared-flow emit
 * helpers and a retry loop with growing waits. Listening launches in the callback's scope or the
 * holder's main-thread scope, so callers need not be suspending.
 */
package vng.com.sdk.internal.core.helper.extensions

import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import vng.com.sdk.internal.CallbackWithScope
import vng.com.sdk.internal.Logger2
import vng.com.sdk.internal.core.helper.ResultHolder

/**
 * Suspends until the holder has a value and returns it.
 */
suspend fun <T : Any> ResultHolder<T>.await(): T = first()

/**
 * Same as [await]; the name the login use cases use.
 */
suspend fun <T : Any> ResultHolder<T>.awaitValue(): T = first()

/**
 * The current value, without waiting; throws when nothing has been set yet.
 */
fun <T : Any> ResultHolder<T>.getConfig(): T = get()

/**
 * Sets what [transform] makes of the current value; nothing happens while the holder is empty.
 */
fun <T : Any> ResultHolder<T>.update(transform: (T) -> T) {
    // modify's Boolean is dropped, so callers cannot tell whether anything changed.
    modify(transform)
}

/**
 * [update] for callers that name the value `it` (`updateConfig { it.withUser(..) }`).
 */
fun <T : Any> ResultHolder<T>.updateConfig(transform: (T) -> T) {
    modify(transform)
}

/**
 * [update] with the current value as receiver (`updateValue { updateUser(user) }`).
 */
fun <T : Any> ResultHolder<T>.updateValue(transform: T.() -> T) {
    modify { it.transform() }
}

/**
 * Calls the callback once with the value, as soon as there is one, in the callback's scope or
 * else on the main thread.
 */
fun <T : Any> ResultHolder<T>.collect(callback: CallbackWithScope<T>) {
    (callback.scope ?: defaultScope).launch {
        // If the scope is cancelled before a value arrives, the callback is never called.
        callback.onSuccess(first())
    }
}

/**
 * Same as [collect]; the secure-account screen's name for it.
 */
fun <T : Any> ResultHolder<T>.collectResult(callback: CallbackWithScope<T>) {
    collect(callback)
}

/**
 * Calls the callback with the current value and, unless [once], with every value set later, until
 * the callback's scope ends.
 */
fun <T : Any> ResultHolder<T>.collectWithCallback(callback: CallbackWithScope<T>, once: Boolean) {
    if (once) {
        collect(callback)
        return
    }
    (callback.scope ?: defaultScope).launch {
        // The flow never completes, so this keeps collecting until the scope is cancelled; the
        // first call carries the current value from the replay.
        flow.collect { callback.onSuccess(it) }
    }
}

/**
 * Calls [block] once with this holder's value and [other]'s, when both have one, on the main
 * thread.
 */
fun <T : Any, R : Any> ResultHolder<T>.collectWith(other: ResultHolder<R>, block: (T, R) -> Unit) {
    defaultScope.launch {
        // Waits for this holder first and then for other; the two may be set in either order.
        val value = first()
        val otherValue = other.first()
        block(value, otherValue)
    }
}

suspend fun <T> MutableSharedFlow<T>.emitResult(value: T) {
    // Suspends while a buffered flow is full, as emit does.
    emit(value)
}

/**
 * Emits once the flow has a collector, so a value a view model emits as it is created waits for
 * its screen to collect it.
 */
suspend fun <T> MutableSharedFlow<T>.emitValue(value: T) {
    // If no collector ever subscribes, this suspends forever.
    subscriptionCount.first { it > 0 }
    emit(value)
}

/**
 * Runs [block] again as long as [shouldRetry] is true for its result, waiting between attempts
 * (1 s, doubling up to one minute), and returns the first result it is false for.
 */
suspend fun <T> awaitResult(shouldRetry: (T) -> Boolean, block: suspend () -> T): T {
    // The waits run 1, 2, 4, 8, 16 and 32 s, then 60 s each time. There is no cap on attempts, and
    // an exception from block ends the loop.
    var wait = 1_000L
    while (true) {
        val result = block()
        if (!shouldRetry(result)) return result
        Logger2.log(message = "awaitResult: retrying in $wait ms")
        delay(wait)
        wait = min(wait * 2, 60_000L)
    }
}
