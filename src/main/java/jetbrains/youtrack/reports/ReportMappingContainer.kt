package jetbrains.youtrack.reports

import jetbrains.youtrack.reports.impl.gap.Report
import kotlinx.dnq.XdEntityType

/**
 * Pairs report entity types with the REST classes that wrap their entities; gathered into the
 * report type mapping.
 */
class ReportMappingContainer(
        val awares: List<Pair<XdEntityType<*>, Class<out Report<*>>>>) {
    constructor(vararg pairs: Pair<XdEntityType<*>, Class<out Report<*>>>) : this(listOf(*pairs))
}
