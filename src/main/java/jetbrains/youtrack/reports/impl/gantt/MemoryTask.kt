/*
 * Models one task of a Gantt schedule as a tree node that holds timing and dependency data.
 * Dependencies are recorded first, through addRealDependency and addGeneratedDependency. Leaves
 * are then scheduled with defineLeafParameters in an order where every blocking leaf has already
 * been scheduled. Finally, defineParentParameters rolls the leaf values up into each parent.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.youtrack.reports.ReportCalculationException
import java.util.LinkedList

/**
 * Identity, equality and hashing all come from the payload, and localId defaults to the hash of
 * the payload's string form.
 */
open class MemoryTask<P : Any, A>(
    var estimation: Double,
    var spentTime: Double?,
    val payload: P,

    val assignee: A? = null,

    val startDate: Double = 0.0,

    /** resolved or not */
    val resolved: Boolean = false,

    val localId: Long = payload.toString().hashCode().toLong()
) {
    /**
     * Leaves receive it from defineLeafParameters; parents take the smallest value among their
     * subtasks.
     */
    var topoIndex: Int? = null
    var weight: TaskWeight? = null

    var start: Double? = null
    var end: Double? = null

    /**
     * Ideal start point. (Determined by the end of depended task) or 0
     */
    var idealStart: Double? = null
    /**
     * Ideal end point. (Determined by ideal start plus estimation)
     */
    var idealEnd: Double? = null

    var parent: MemoryTask<P, A>? = null
    /**
     * Counts the distinct leaf blockers of this leaf; links that involve a parent task are never
     * counted.
     */
    var requiredTasksCount = 0
    /**
     * This is a set, so the payload-based equals keeps a repeated blocker from being counted
     * twice.
     */
    val dependentTasks: MutableCollection<MemoryTask<P, A>> = HashSet()

    val subtasks: kotlin.collections.MutableList<MemoryTask<P, A>> =
        LinkedList<MemoryTask<P, A>>()

    private val dependencies: kotlin.collections.MutableList<MemoryDependency<P, A>> =
        LinkedList<MemoryDependency<P, A>>()
    /**
     * Keyed by blocking leaf, so several parental dependencies that reach the same leaf collapse
     * into one merged entry.
     */
    private val generatedDependencies: kotlin.collections.MutableMap<MemoryTask<P, A>, MemoryDependency<P, A>> =
        kotlin.collections.LinkedHashMap<MemoryTask<P, A>, MemoryDependency<P, A>>()

    var firstLeafIndex = 0
    var lastLeafIndex = 0

    fun addSubtask(subtask: MemoryTask<P, A>): Boolean {
        subtask.parent = this
        return this.subtasks.add(subtask)
    }

    fun getRealDependencies(): List<MemoryDependency<P, A>> =
        this.dependencies

    fun addRealDependency(blocking: MemoryTask<P, A>): Boolean {
        countDependency(blocking)
        return this.dependencies.add(MemoryDependency(blocking, this))
    }

    fun isLeaf() = subtasks.isEmpty()

    /**
     * Example: if leaf A is added twice as a blocker of leaf B, the second add returns false and
     * B's count stays at 1.
     */
    private fun countDependency(blocking: MemoryTask<P, A>) {
        if (blocking.isLeaf() && this.isLeaf()) {
            if (blocking.dependentTasks.add(this))
                requiredTasksCount++
        }
    }

    fun getGeneratedDependencies(): Collection<MemoryDependency<P, A>> =
        generatedDependencies.values

    /**
     * The first link to a given leaf creates and counts a dependency, and later links only merge
     * their parental dependency into it.
     */
    fun addGeneratedDependency(blockingLeaf: MemoryTask<P, A>, parentalDependency: MemoryDependency<P, A>) {
        val found = generatedDependencies[blockingLeaf]
        if (found == null) {
            countDependency(blockingLeaf)
            val dependency = MemoryDependency(blockingLeaf, this, parentalDependency)
            generatedDependencies[blockingLeaf] = dependency
        } else
            found.merge(parentalDependency)
    }

    val safeStart: Double
        get() = this.start
            ?: throw ReportCalculationException("Trial to use undefined property 'start' in task $this")
    val safeEnd: Double
        get() = this.end
            ?: throw ReportCalculationException("Trial to use undefined property 'end' in task $this")
    val safeIdealStart: Double
        get() = this.idealStart
            ?: throw ReportCalculationException("Trial to use undefined property 'idealStart' in task $this")
    val safeIdealEnd: Double
        get() = this.idealEnd
            ?: throw ReportCalculationException("Trial to use undefined property 'idealEnd' in task $this")
    val safeTopoIndex: Int
        get() = this.topoIndex ?: throw ReportCalculationException("Trial to use undefined property 'topoIndex' in task $this")

    /**
     * Example: an estimation of 4 with 6 spent gives 6, with 2 spent gives 4, and once resolved
     * with 2 spent gives 2.
     */
    val length: Double
        get() = (
                if (spentTime == null)
                    estimation
                else {
                    if (resolved || spentTime!! > estimation)
                        spentTime!!
                    else
                        estimation
                }
                ).toDouble()

    /** FOR LEAF TASK ONLY */
    internal fun defineLeafParameters(order: Int) {
        this.topoIndex = order
        // The start is the latest end among the generated blockers, or 0.0 if there are none.
        // Example: blockers ending at 3 and 5 with a length of 2 give a start of 5 and an end of
        // 7. An unscheduled blocker throws through safeEnd.
        this.start = getGeneratedDependencies().maxByOrNull { it -> it.blocking.safeEnd }?.blocking?.safeEnd ?: 0.0
        this.end = this.safeStart + length

        // The ideal timeline chains estimations rather than lengths, so spent time never shifts
        // it.
        this.idealStart =
            getGeneratedDependencies().maxByOrNull { it -> it.blocking.safeIdealEnd }?.blocking?.safeIdealEnd ?: 0.0
        this.idealEnd = this.safeIdealStart + this.estimation
    }

    /** FOR PARENT TASK ONLY */
    internal fun defineParentParameters() {
        // Leaves are left untouched, so their values stay as defineLeafParameters set them.
        if (subtasks.isNotEmpty()) {
            // Estimation is rebuilt as the sum of the subtasks' estimations, and spentTime is
            // summed only if it was non-null to begin with.
            estimation = 0.0
            if (this.spentTime != null) {
                this.spentTime = 0.0
            }
            this.subtasks.forEach {
                // Nested parents are recursed into first, so their aggregated values exist before
                // this parent reads them.
                it.defineParentParameters()
                // The parent spans its subtasks: it takes the minimum of the index and both
                // starts, and the maximum of both ends.
                if (this.topoIndex == null || it.safeTopoIndex < this.safeTopoIndex) {
                    this.topoIndex = it.topoIndex
                }
                if (this.start == null || it.safeStart < this.safeStart) {
                    this.start = it.start
                }
                if (this.end == null || it.safeEnd > this.safeEnd) {
                    this.end = it.end
                }
                if (this.idealStart == null || it.safeIdealStart < this.safeIdealStart) {
                    this.idealStart = it.idealStart
                }
                if (this.idealEnd == null || it.safeIdealEnd > this.safeIdealEnd) {
                    this.idealEnd = it.idealEnd
                }

                if (it.spentTime != null) {
                    // If the parent's spentTime is null, plus is skipped and the value stays null.
                    this.spentTime = this.spentTime?.plus(it.spentTime!!)
                }
                this.estimation += it.estimation
            }
            if (this.subtasks.size > 1) {
                // Subtasks are reordered by start, once all of their starts have been filled in.
                this.subtasks.sortBy { it.start }
            }
        }
    }

    /**
     * Two tasks with equal payloads are equal, which matches hashCode for the sets and maps above.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemoryTask<*, *>) return false

        if (this.payload != other.payload) return false

        return true
    }

    override  fun hashCode(): Int {
        return payload.hashCode()
    }

    override fun toString(): String {
        return payload.toString()
    }
}
