/*
 * Reports a proposed maxSize below the current key count, keeping both values readable.
 */
package jetbrains.jetpass.core.throttling

class KeyMapMaxSizeUpdateException(
    val proposedSize: Int,
    val currentSize: Int
) : RateLimiterException(
    "Specified maxSize [$proposedSize] should be greater or equal to the current size [$currentSize] of the map"
)
