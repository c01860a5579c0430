/*
 * Mirrors the four persistent date-grouping values as a plain enum and converts both ways:
 * enumConst gives the stored value, and fromEntity maps a stored value back.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix.gap

import jetbrains.youtrack.core.persistent.XdDateGroupingOption

enum class DateGroupingOption {
    DAY {
        override val enumConst: XdDateGroupingOption
            get() = XdDateGroupingOption.DAY
    },
    WEEK {
        override val enumConst: XdDateGroupingOption
            get() = XdDateGroupingOption.WEEK
    },
    MONTH {
        override val enumConst: XdDateGroupingOption
            get() = XdDateGroupingOption.MONTH
    },
    YEAR {
        override val enumConst: XdDateGroupingOption
            get() = XdDateGroupingOption.YEAR
    };

    abstract val enumConst: XdDateGroupingOption

    companion object {
        fun fromEntity(option: XdDateGroupingOption?): DateGroupingOption? {
            if (option != null) {
                // This is a linear search over the constants; a non-null option that no constant
                // maps to makes first throw NoSuchElementException instead of returning null.
                return values().first { it.enumConst == option }
            }
            return null
        }
    }
}
