/*
 * A Gson ExclusionStrategy that drops a field when it carries GsonSkip, which Gson can see because
 * that annotation is kept at runtime.
 */
package vng.com.sdk.internal

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

/**
 * Skips every field marked [GsonSkip], both ways; classes are never skipped.
 */
internal class GsonSkipStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(GsonSkip::class.java) != null

    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
}
