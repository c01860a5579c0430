package jetbrains.youtrack.reports.impl.gantt

/** Log message when the description of a circular dependency could not be built. */
internal object DependencyCycleGanttReportExceptionClosure : () -> Any? {
    override fun invoke(): Any? = "Failed to describe the circular dependency of the Gantt report"
}
