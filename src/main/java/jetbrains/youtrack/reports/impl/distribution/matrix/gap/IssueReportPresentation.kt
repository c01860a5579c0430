package jetbrains.youtrack.reports.impl.distribution.matrix.gap

/**
 * How a matrix report is drawn. The ordinal is the value stored in the report's presentation
 * property: 0 for DEFAULT (bars), 1 for MATRIX.
 */
enum class IssueReportPresentation {
    DEFAULT,
    MATRIX;

    companion object {
        /**
         * A stored value outside the known ordinals reads as DEFAULT.
         */
        fun byId(id: Int): IssueReportPresentation = values().getOrElse(id) { DEFAULT }
    }
}
