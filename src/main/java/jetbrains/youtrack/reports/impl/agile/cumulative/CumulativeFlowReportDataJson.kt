/*
 * Carries a cumulative flow report: string sample rows between from and till, column names with
 * pallet colors, and axis labels.
 */
package jetbrains.youtrack.reports.impl.agile.cumulative

import jetbrains.youtrack.core.color.IndexedPallet
import jetbrains.youtrack.reports.impl.agile.TimeConverting

/**
 * Only valueType is mutable, and it defaults to "int".
 */
data class CumulativeFlowReportDataJson(
    var valueType: String = "int",
    val samples: List<List<String>>,
    override val from: Long,
    val till: Long,
    val columnNames: List<String>,
    val columnColors: List<IndexedPallet>,
    val xlabel: String,
    val ylabel: String,
    override val zoneId: String
) : TimeConverting
