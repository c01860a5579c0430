/*
 * Places every leaf in dependency order with no limit on parallel work, passing each leaf its
 * position in the topological sort.
 */
package jetbrains.youtrack.reports.impl.gantt.algorithm

import jetbrains.youtrack.reports.impl.gantt.LinkNameResolver

internal open class InfiniteCapacityGanttReportAlgorithm<P : Any, A>(resolver: LinkNameResolver) : GanttReportAlgorithm<P, A>(resolver) {

    override fun placeLeavesOnTimeline() {
        topoSort(dfsOrderLeaves).forEachIndexed { i, leaf -> leaf.defineLeafParameters(i) }
    }
}
