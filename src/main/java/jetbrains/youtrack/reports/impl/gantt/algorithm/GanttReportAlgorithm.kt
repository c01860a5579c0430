package jetbrains.youtrack.reports.impl.gantt.algorithm

import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.LinkedList

import jetbrains.youtrack.reports.impl.gantt.AggregationCycleGanttReportException
import jetbrains.youtrack.reports.impl.gantt.DependencyCycleGanttReportException
import jetbrains.youtrack.reports.impl.gantt.LinkNameResolver
import jetbrains.youtrack.reports.impl.gantt.MemoryDependency
import jetbrains.youtrack.reports.impl.gantt.MemoryTask

/**
 * Base for placing leaf tasks on a timeline; the state fields are filled by run, so an instance
 * serves one run only.
 */
internal abstract class GanttReportAlgorithm<P : Any, A>(val resolver: LinkNameResolver) {

    /**
     * Leaves in depth-first order, so each task's leaves occupy the contiguous range
     * firstLeafIndex..lastLeafIndex.
     */
    val dfsOrderLeaves: MutableList<MemoryTask<P, A>> = ArrayList()
    /**
     * Tasks on the current recursion path; reaching one again means a subtask cycle.
     */
    val entered = LinkedHashSet<MemoryTask<P, A>>()

    fun run(rootTasks: List<MemoryTask<P, A>>): List<MemoryTask<P, A>> {
        /*
            Лист -- задача, у которой нет подзадач.
            На возможность размещения задачи на таймлайне влияют следующие факторы:
                1. существует ли сейчас ёмкость для размещения -- количество задач, находящихся в работе, не должно превышать значение capacity
                2. наличие явной зависимости от другой задачи -- листья, от которых есть явная зависимость, должны быть размещены на таймлайне раньше текущего
                3. наличие пользователя, которому она назначена -- в каждый момент времени один пользователь может быть занят работой над только одной задачей
         */

        val realDependencies = LinkedList<MemoryDependency<P, A>>()
        for (task in rootTasks) {
            // Must finish for all roots before dependencies are expanded, since the expansion
            // reads the leaf index ranges set here.
            collectLeavesAndRealDependencies(task, realDependencies)
        }
        for (dependency in realDependencies) {
            for (i in dependency.dependent.firstLeafIndex..dependency.dependent.lastLeafIndex) {
                val dependentLeaf = dfsOrderLeaves[i]
                for (j in dependency.blocking.firstLeafIndex..dependency.blocking.lastLeafIndex) {
                    val blockingLeaf = dfsOrderLeaves[j]

                    // Явно указанная зависимость разворачивается в зависимость между всеми листьями поддеревьев блокируемой и блокирующей задач
                    dependentLeaf.addGeneratedDependency(blockingLeaf, dependency)
                }
            }
        }
        // Parent parameters are derived only after every leaf has been placed.
        placeLeavesOnTimeline()
        for (rootTask in rootTasks) {
            rootTask.defineParentParameters()
        }
        return rootTasks
    }

    abstract fun placeLeavesOnTimeline()

    internal open fun collectLeavesAndRealDependencies(task: MemoryTask<P, A>, dependencies: MutableCollection<MemoryDependency<P, A>>) {
        dependencies.addAll(task.getRealDependencies())
        entered.add(task)
        val subtasks = task.subtasks
        // A leaf gets first and last index equal to its own position; a task whose subtasks hold
        // no leaves ends with last below first, so the loops over it do nothing.
        task.firstLeafIndex = dfsOrderLeaves.size
        if (subtasks.isEmpty()) {
            dfsOrderLeaves.add(task)
        } else {
            for (subtask in subtasks) {
                // Only the current path is checked, so a subtask shared by two parents is not a
                // cycle but is collected twice.
                if (entered.contains(subtask)) {
                    throw AggregationCycleGanttReportException(entered, subtask, resolver.aggregationLinkName())
                }
                collectLeavesAndRealDependencies(subtask, dependencies)
            }
        }
        entered.remove(task)
        task.lastLeafIndex = dfsOrderLeaves.size - 1
    }

    /**
     * Depth-first topological order: each leaf comes after every leaf that blocks it. Throws on a
     * dependency cycle.
     */
    internal fun topoSort(leaves: Collection<MemoryTask<P, A>>): Collection<MemoryTask<P, A>> {
        val entered = LinkedHashSet<MemoryTask<P, A>>()
        val visited = HashSet<MemoryTask<P, A>>()
        val sorted = ArrayList<MemoryTask<P, A>>(leaves.size)
        for (leaf in leaves) {
            topoVisit(leaf, entered, visited, sorted)
        }
        return sorted
    }

    private fun topoVisit(leaf: MemoryTask<P, A>,
                          entered: LinkedHashSet<MemoryTask<P, A>>,
                          visited: MutableSet<MemoryTask<P, A>>,
                          sorted: MutableList<MemoryTask<P, A>>) {
        // Found on the current path again, so the dependencies form a cycle.
        if (entered.contains(leaf)) {
            throw DependencyCycleGanttReportException(entered, leaf, resolver.aggregationLinkName(), resolver.dependencyLinkName())
        }
        if (!visited.contains(leaf)) {
            entered.add(leaf)

            for (generatedDependency in leaf.getGeneratedDependencies()) {
                topoVisit(generatedDependency.blocking, entered, visited, sorted)
            }

            // Leaving the path before marking visited keeps later paths through this leaf from
            // reporting a false cycle.
            entered.remove(leaf)
            visited.add(leaf)
            sorted.add(leaf)
        }
    }

}
