/*
 * Orders tasks by ascending topological index before they are returned.
 */
package jetbrains.youtrack.reports.impl.gantt

object GanttTopLevelTasksSorter {
    /**
     * A task with a null topoIndex sorts ahead of all indexed tasks.
     */
    fun <P : Any, A> addSorting(filledTasks: List<MemoryTask<P, A>>): List<MemoryTask<P, A>> =
        filledTasks.sortedBy(MemoryTask<P, A>::topoIndex)
}
