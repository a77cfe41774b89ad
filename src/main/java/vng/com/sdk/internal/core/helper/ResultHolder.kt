/*
 * Keeps the latest value in a shared flow that replays one value. Readers take it from the replay
 * cache, writers emit under a lock, and awaiting readers suspend on the flow until the first emit.
 */
package vng.com.sdk.internal.core.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

/**
 * Observable holder of one value (game config, account store, game info). It starts empty unless
 * given a value; readers that await it suspend until a value is set. Every set is delivered to
 * collectors, also when the same instance is set again after being changed in place.
 */
class ResultHolder<T : Any>(initial: T? = null) {

    /**
     * Makes set and modify take turns, so modify's read, transform and emit cannot interleave with
     * another write.
     */
    private val lock = Any()

    /**
     * Unlike a state flow, a shared flow does not skip equal values, which is why an instance set
     * again reaches collectors again. With DROP_OLDEST, tryEmit never fails: the newest value
     * always replaces the replayed one.
     */
    private val values = MutableSharedFlow<T>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Scope used by callbacks that bring no scope of their own; callbacks run on the main thread.
     */
    internal val defaultScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        initial?.let { values.tryEmit(it) }
    }

    /**
     * Every value set so far, starting with the current one.
     */
    val flow: Flow<T>
        get() = values

    fun isSet(): Boolean = values.replayCache.isNotEmpty()

    fun getOrNull(): T? = values.replayCache.firstOrNull()

    /**
     * The current value; throws when none has been set yet.
     */
    fun get(): T = getOrNull() ?: throw IllegalStateException("No value has been set in this holder yet")

    fun set(value: T) {
        synchronized(lock) {
            values.tryEmit(value)
        }
    }

    /**
     * Replaces the current value with what [transform] makes of it. Without a current value
     * nothing is changed and false is returned.
     */
    fun modify(transform: (T) -> T): Boolean {
        synchronized(lock) {
            val current = getOrNull() ?: return false
            // transform runs while the lock is held, so other writers wait until it returns.
            values.tryEmit(transform(current))
            return true
        }
    }

    /**
     * Suspends until a value is set and returns it.
     */
    suspend fun first(): T = getOrNull() ?: values.first()
}

/**
 * The same holder under the name most Kotlin callers use.
 */
typealias Result2<T> = ResultHolder<T>

/**
 * The same holder under the name the secure-account screen uses.
 */
typealias Result<T> = ResultHolder<T>
