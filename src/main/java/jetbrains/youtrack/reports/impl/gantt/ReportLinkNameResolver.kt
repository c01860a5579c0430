/*
 * Turns a Gantt report's aggregation and dependency link settings into display names, using the
 * report's direction flag to choose the outward or inward name of each link type.
 */
package jetbrains.youtrack.reports.impl.gantt

class ReportLinkNameResolver(val report: XdGanttReport) : LinkNameResolver {
    /**
     * The localized name is preferred over the raw one; if no link is set or both names are null,
     * the result falls back to "=>" (and "->" for dependencies).
     */
    override fun aggregationLinkName(): String =
            if (report.aggregationLinkOutward) {
                report.aggregationLink?.localizedSourceToTarget ?: report.aggregationLink?.sourceToTarget
            } else {
                report.aggregationLink?.localizedTargetToSource ?: report.aggregationLink?.targetToSource
            } ?: "=>"

    override fun dependencyLinkName(): String =
            if (report.dependencyLinkOutward) {
                report.dependencyLink?.localizedSourceToTarget ?: report.dependencyLink?.sourceToTarget
            } else {
                report.dependencyLink?.localizedTargetToSource ?: report.dependencyLink?.targetToSource
            } ?: "->"
}
