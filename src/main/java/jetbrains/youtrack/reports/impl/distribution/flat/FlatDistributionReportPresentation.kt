package jetbrains.youtrack.reports.impl.distribution.flat

/**
 * How a flat distribution is drawn. The ordinal is the value stored in the report's presentation
 * property: 0 for DEFAULT (bars), 1 for PIE.
 */
enum class FlatDistributionReportPresentation {
    DEFAULT,
    PIE;

    companion object {
        /**
         * A stored value outside the known ordinals reads as DEFAULT.
         */
        fun byId(id: Int): FlatDistributionReportPresentation = values().getOrElse(id) { DEFAULT }
    }
}
