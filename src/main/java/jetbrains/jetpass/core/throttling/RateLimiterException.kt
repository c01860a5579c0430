package jetbrains.jetpass.core.throttling

/**
 * Unchecked, so callers need not declare it.
 */
class RateLimiterException(message: String) : RuntimeException(message) {
}
