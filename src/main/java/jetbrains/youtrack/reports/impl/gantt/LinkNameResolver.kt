package jetbrains.youtrack.reports.impl.gantt

/**
 * The names of the links that make a gantt chart, as the messages about its cycles show them.
 */
interface LinkNameResolver {
    fun aggregationLinkName(): String

    fun dependencyLinkName(): String
}
