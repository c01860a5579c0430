package jetbrains.charisma.maintenance

import java.util.Locale

/**
 * Formats sizes and rates for the maintenance pages.
 */
object MaintenanceUtil {
    private val UNITS = arrayOf("bytes", "KB", "MB", "GB", "TB", "PB")

    /**
     * A size in bytes in the largest unit that keeps it at least 1, e.g. "1.5 GB".
     */
    @JvmStatic
    fun formatFileSizeNoParenthesis(bytes: Long): String {
        if (bytes < 1024) return "$bytes bytes"
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.ROOT, "%.1f %s", value, UNITS[unit])
    }

    @JvmStatic
    fun formatFileSizeNoParenthesis(bytes: Int): String = formatFileSizeNoParenthesis(bytes.toLong())

    @JvmStatic
    fun formatMemorySize(bytes: Long): String = formatFileSizeNoParenthesis(bytes)

    @JvmStatic
    fun formatDiskSpace(bytes: Long): String = formatFileSizeNoParenthesis(bytes)

    /**
     * A rate with two decimals.
     */
    @JvmStatic
    fun formatFraction(value: Double): String = String.format(Locale.ROOT, "%.2f", value)

    /**
     * A fraction (0..1) as percents with one decimal, e.g. "97.5%".
     */
    @JvmStatic
    fun formatFractionInPercents(fraction: Double): String = String.format(Locale.ROOT, "%.1f%%", fraction * 100)
}
