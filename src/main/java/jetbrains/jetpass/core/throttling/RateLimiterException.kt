/*
 * Unchecked, open exception type that carries only a message.
 */
package jetbrains.jetpass.core.throttling

open class RateLimiterException(message: String) : RuntimeException(message) {
}
