/*
 * Raised when a Gantt report hits a circular dependency between tasks. The message is built once
 * in init from the task path and the leaf that closes the cycle. Building it starts from the path
 * entry whose payload id matches the leaf and writes one line per dependency link in the cycle.
 * Each line explains a generated dependency through its first real reason and the parent chains
 * that connect the tasks. If building the text throws, the error is logged and a shorter message
 * is used instead.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.youtrack.reports.InvalidUserDataReportCalculationException

import mu.KLogging

class DependencyCycleGanttReportException(
    val path: Set<MemoryTask<*, *>>,
    val cycledLeaf: MemoryTask<*, *>,
    val aggregationLinkName: String,
    val dependencyLinkName: String
) : InvalidUserDataReportCalculationException() {
    companion object : KLogging()

    override fun wikifyExceptionMessage(): Boolean {
        return true
    }

    /**
     * Assigned in init, so the text is computed once when the exception is created.
     */
    override val message: String

    init {
        val dependencyCycleMessage = "The report cannot be calculated. Circular dependency detected."

        // The try/catch means a failure while describing the cycle never stops the exception
        // itself from being created.
        message = try {
            dependencyCycleMessage + " \n" + translatePathToErrorMessage()
        } catch (e: Exception) {
            logger.error(e, DependencyCycleGanttReportExceptionClosure)
            "$dependencyCycleMessage Preview is not available. Check server logs for details."
        }
    }

    private fun translatePathToErrorMessage(): String {
        val result = StringBuilder()
        // If no task matches, index is -1 and the condition below lets every task of the path
        // through.
        val index = path.indexOfFirst { it.payload.toId() == cycledLeaf.payload.toId() }
        // Each task is paired with the next task in the set's iteration order as its blocker, and
        // the last task is paired with cycledLeaf, which closes the loop. For path {A, B, C} with
        // leaf B, index is 1, and the lines are "B blocked by C" and "C blocked by B" in terms of
        // the link name. elementAt walks the set, so this loop is quadratic in the path length.
        path.forEachIndexed { i, task ->
            if (i >= index) {
                result.append(restoreRealDependenciesAndAggregationsAsString(
                    if (i == path.size - 1) cycledLeaf else path.elementAt(i + 1),
                    task
                ))
            }
        }
        return result.toString()
    }

    // Describes one link of the cycle, adding the real dependency and aggregation chains it was derived from
    private fun restoreRealDependenciesAndAggregationsAsString(blocking: MemoryTask<*, *>,
                                                               dependent: MemoryTask<*, *>
    ): String {
        var result = "* ${dependent.payload.toId()} $dependencyLinkName ${blocking.payload.toId()}"
        // first throws if the dependent has no generated dependency on this blocker; init catches
        // that and falls back to the short message.
        val generatedDependency = dependent.getGeneratedDependencies().first { it.blocking == blocking }
        // Only the first reason is shown, even when several real dependencies produced this link.
        val realDependency = generatedDependency.reasons.first()
        // The parenthesis is added only when the generated link differs from the real one at
        // either end, which means it came through aggregation.
        if (blocking != realDependency.blocking || dependent != realDependency.dependent) {
            val leftParentChain = ArrayList<MemoryTask<*, *>>()
            // Climbs from the blocker through its parents up to the real blocking task. The chain
            // holds the blocker itself and, if the climb reached it, that ancestor; if the parents
            // run out first, nothing more is added.
            if (blocking != realDependency.blocking) {
                leftParentChain.add(blocking)
                var parent = blocking.parent
                while ((parent != null) && (parent != realDependency.blocking)) {
                    leftParentChain.add(parent)
                    parent = parent.parent
                }
                parent?.let { leftParentChain.add(it) }
            }
            val rightParentChain = ArrayList<MemoryTask<*, *>>()
            // The same climb on the dependent side, ending at the real dependent task.
            if (dependent != realDependency.dependent) {
                rightParentChain.add(dependent)
                var parent = dependent.parent
                while ((parent != null) && (parent != realDependency.dependent)) {
                    rightParentChain.add(parent)
                    parent = parent.parent
                }
                parent?.let { rightParentChain.add(it) }
            }
            result += " (as "
            val list = arrayListOf(
                "${realDependency.dependent.payload.toId()} $dependencyLinkName ${realDependency.blocking.payload.toId()}"
            )
            if (leftParentChain.isNotEmpty()) {
                // Reversed so the chain reads from the ancestor down to the task in the cycle.
                list.add(leftParentChain.reversed().joinToString(" $aggregationLinkName ", transform = DependencyCycleGanttReportExceptionRestoreRealDependenciesAndAggregationsAsStringClosure))
            }
            if (rightParentChain.isNotEmpty()) {
                list.add(rightParentChain.reversed().joinToString(" $aggregationLinkName ", transform = DependencyCycleGanttReportExceptionRestoreRealDependenciesAndAggregationsAsStringClosure2))
            }
            // Gives the real link, then any left and right chains, separated by commas inside the
            // parentheses.
            result += list.joinToString(", ") + ")"
        }
        result += "\n"
        return result
    }
}
