package jetbrains.youtrack.reports.impl.elka

/**
 * One group of a custom distribution: how it is shown and the number of its issues in each
 * series, in the order of the series.
 */
data class GroupJson(
        val presentation: String,
        val values: List<Int>
)
