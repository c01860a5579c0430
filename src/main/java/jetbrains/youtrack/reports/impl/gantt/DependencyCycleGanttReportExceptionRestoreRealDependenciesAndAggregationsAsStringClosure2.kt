package jetbrains.youtrack.reports.impl.gantt

/** Names a task of a parent chain in the description of a circular dependency by the id of its payload. */
internal object DependencyCycleGanttReportExceptionRestoreRealDependenciesAndAggregationsAsStringClosure2 : (MemoryTask<*, *>) -> CharSequence {
    override fun invoke(task: MemoryTask<*, *>): CharSequence = task.payload.toId()
}
