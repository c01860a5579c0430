/*
 * Small helpers for closing several resources together, unchecked casts, and conditional steps in
 * call chains.
 */
package jetbrains.jetpass.core.lang

import java.io.Closeable

/**
 * Closes the resources in array order when the result is closed; unless safe is set, the first
 * failure propagates and later resources stay open.
 */
fun compose(resources: Array<Closeable>, safe: Boolean = false) = Closeable {
    resources.forEach {
        if (safe) {
            try {
                it.close()
            } catch (ignored: Exception) {
                // Closing silently
            }
        } else {
            it.close()
        }
    }
}

/**
 * Unchecked cast; when T is erased, a mismatch surfaces only where the value is used.
 */
inline fun <T> Any?.asInstanceOf(): T = this as T

inline fun <T> T.chainIf(condition: Boolean, body: (T) -> T): T = if (condition) body(this) else this
/**
 * Runs body only for a non-null value and passes it in as non-null.
 */
inline fun <T, R> T.chainIfNotNull(value: R?, body: T.(R) -> T): T =
    if (value != null) body(this, value) else this
