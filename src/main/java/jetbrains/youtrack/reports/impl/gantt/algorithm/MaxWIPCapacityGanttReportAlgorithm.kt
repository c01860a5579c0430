/*
 * Simulates work on the leaves with at most capacity tasks in progress at once, moving a clock
 * from one finish or release time to the next. A leaf joins a weight-ordered queue once its
 * required-task count reaches zero. From that queue it is started, postponed until its start date,
 * or parked behind a busy assignee. A finishing task frees its dependents and one parked task of
 * its assignee. It then gets its end, its ideal start and end, and its finishing order recorded.
 */
package jetbrains.youtrack.reports.impl.gantt.algorithm

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.PriorityQueue
import java.util.TreeMap

import jetbrains.youtrack.reports.impl.gantt.LinkNameResolver
import jetbrains.youtrack.reports.impl.gantt.MemoryTask

internal open class MaxWIPCapacityGanttReportAlgorithm<P : Any, A>(resolver: LinkNameResolver,
                                                             val capacity: Int) : GanttReportAlgorithm<P, A>(resolver) {

    val arrangedTasks: MutableList<MemoryTask<P, A>> = ArrayList()
    /**
     * With an initial size of min(100, capacity), capacity must be at least 1, because
     * PriorityQueue rejects an initial size below 1.
     */
    val tasksInProgress: PriorityQueue<MemoryTask<P, A>> = PriorityQueue(Math.min(100, capacity), TasksComparatorByEndThenWeightReversed)
    val availableTasks: PriorityQueue<MemoryTask<P, A>> = PriorityQueue(10, TasksComparatorByWeightReversed)
    private val blockedTasks = HashMap<A, PriorityQueue<MemoryTask<P, A>>>()
    private val postponedTasks = TreeMap<Double, MutableSet<MemoryTask<P, A>>>()
    var currentTime = 0.0
    var lastTopoIndex = 0

    override fun placeLeavesOnTimeline() {
        // Throws DependencyCycleGanttReportException before any scheduling if the generated
        // dependencies form a cycle.
        topoSort(dfsOrderLeaves)
        for (task in dfsOrderLeaves.filter { it.requiredTasksCount == 0 }) {
            availableTasks.add(task)
        }

        while (tasksInProgress.isNotEmpty() || availableTasks.isNotEmpty() || postponedTasks.isNotEmpty()) {
            if (tasksInProgress.isNotEmpty()) {
                val currentTask = tasksInProgress.element()
                val end = currentTask.safeStart + currentTask.length
                // Example: the head task ends at 10 and the earliest postponed date is 7, so the
                // clock moves to 7, the tasks held for 7 join the queue, and the head keeps
                // running.
                if (postponedTasks.isNotEmpty() && end > postponedTasks.firstKey()) {
                    // Отложенные задачи становятся доступны раньше, чем завершится текущая
                    makePostponedTasksAvailable()
                } else {
                    tasksInProgress.poll()

                    currentTask.end = end
                    currentTime = end
                    arrangedTasks.add(currentTask)

                    for (task in currentTask.dependentTasks) {
                        task.requiredTasksCount--
                        if (task.requiredTasksCount == 0) {
                            availableTasks.add(task)
                        }
                    }
                    // Only one parked task is released, since the freed assignee can work on just
                    // one task at a time.
                    currentTask.assignee?.let { blockedTasks[it]?.let { if (it.isNotEmpty()) availableTasks.add(it.poll()) } }

                    currentTask.idealStart = currentTask.start
                    currentTask.idealEnd = (currentTask.start ?: 0.0) + currentTask.estimation
                    currentTask.topoIndex = lastTopoIndex
                    lastTopoIndex++
                }
            } else {
                makePostponedTasksAvailable()
            }

            // Postponing or parking a task does not use a slot, so polling goes on until capacity
            // is full or the queue is empty.
            while (availableTasks.isNotEmpty() && tasksInProgress.size < capacity) {
                val newTask = availableTasks.poll()
                if (newTask.startDate > currentTime) {
                    postponedTasks.getOrPut(newTask.startDate, { HashSet() }).add(newTask)
                } else if (newTask.assignee == null || tasksInProgress.none { it.assignee == newTask.assignee }) {
                    newTask.start = currentTime
                    tasksInProgress.add(newTask)
                } else {
                    blockedTasks.getOrPut(newTask.assignee!!, { PriorityQueue(TasksComparatorByWeightReversed) }).add(newTask)
                }
            }
        }
    }

    /**
     * Moves the clock to the earliest postponed date and releases every task held under exactly
     * that date; an empty map leaves the clock unchanged.
     */
    private fun makePostponedTasksAvailable() {
        if (postponedTasks.isEmpty()) {
            return
        }
        currentTime = postponedTasks.firstKey()!!
        availableTasks.addAll(postponedTasks.remove(currentTime) ?: emptySet())
    }

}
