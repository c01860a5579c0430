package jetbrains.jetpass.core.math

import kotlin.math.pow
import kotlin.math.roundToLong

/**
 *
 * Fast rounding for double number to scientific precision.
 *
 *
 * For example,
 * 10.1234.round(2) => 10.12
 * -4.36499999.round() => -4.36
 */
fun Double.round(decimalPlaces: Int = 2): Double {
    // With decimalPlaces 2 the multiplier is 100, so 10.1234 becomes 1012.34, rounds to 1012 and
    // divides back to 10.12.
    val multiplier = 10.toDouble().pow(decimalPlaces).toLong()
    // Halves round up, toward positive infinity, so -4.365 at two places gives -4.36, not -4.37.
    return (this * multiplier).roundToLong() / multiplier.toDouble()
}
