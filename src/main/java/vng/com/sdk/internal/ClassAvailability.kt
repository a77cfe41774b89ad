/*
 * Reflection helpers for optional libraries and hidden fields. Both field accessors use findField,
 * which starts at the given class and walks up the superclass chain to the first class that
 * declares the name.
 */
package vng.com.sdk.internal

import java.lang.reflect.Field

/**
 * Reflection helpers: whether an optional library is on the class path, and reading or writing a
 * private field. Failures are logged and answered with false or null, never thrown.
 */
object ClassAvailability {

    /** True when [className] can be loaded, i.e. the library that holds it is bundled. */
    fun isAvailable(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: LinkageError) {
            // LinkageError covers a class that is present but fails to link or initialize;
            // Class.forName also runs the class's static initializer.
            false
        }
    }

    /** The value of field [name] of [obj], declared in [clazz] or one of its superclasses. */
    fun getFieldValue(clazz: Class<*>, name: String, obj: Any?): Any? {
        return try {
            // With a null obj only a static field can be read; an instance field then throws and
            // gives null, the same answer as a field whose value is null.
            findField(clazz, name)?.get(obj)
        } catch (e: Exception) {
            Logger2.w(message = "getFieldValue ${clazz.name}.$name: ${e.message}")
            null
        }
    }

    /** Sets field [name] of [obj] to [value]; false when the field is missing or not writable. */
    fun setFieldValue(clazz: Class<*>, name: String, obj: Any?, value: Any?): Boolean {
        return try {
            val field = findField(clazz, name) ?: return false
            field.set(obj, value)
            true
        } catch (e: Exception) {
            Logger2.w(message = "setFieldValue ${clazz.name}.$name: ${e.message}")
            false
        }
    }

    private fun findField(clazz: Class<*>, name: String): Field? {
        var current: Class<*>? = clazz
        while (current != null) {
            try {
                // The first match going up from the subclass wins, so a same-named field in a
                // superclass is never reached; isAccessible lifts private access.
                return current.getDeclaredField(name).apply { isAccessible = true }
            } catch (e: NoSuchFieldException) {
                current = current.superclass
            }
        }
        return null
    }
}
