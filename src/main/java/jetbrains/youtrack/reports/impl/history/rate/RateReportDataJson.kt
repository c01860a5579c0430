/*
 * Result of a rate report: index-aligned timestamps and counts, the two series ids, and the range
 * bounds.
 */
package jetbrains.youtrack.reports.impl.history.rate

data class RateReportDataJson(
        val timestamps: List<Long>,
        val positiveSeries: List<Int>,
        val negativeSeries: List<Int>,
        val positiveSeriesId: String,
        val negativeSeriesId: String,
        val from: Long,
        val to: Long
)
