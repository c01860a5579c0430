package jetbrains.youtrack.agile.sprint.timetracking

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.timetracking.periodField.PeriodFieldType
import jetbrains.youtrack.timetracking.persistence.spentTimeInMinutes

/**
 * Reads the estimation, original estimation and spent time of issues in the units of a board's
 * estimation field, and adds them up.
 */
interface TimeTrackingDataAccessor<T> where T : Number, T : Comparable<T> {
    /**
     * The value every total starts from.
     */
    val zero: T

    /**
     * True when spent time is tracked on its own (period estimations with time tracking); otherwise
     * spent time is always zero.
     */
    val hasExplicitSpentTime: Boolean

    fun getEstimation(issue: XdIssue): T

    fun getSpentTime(issue: XdIssue): T

    fun getOriginalEstimation(issue: XdIssue): T

    fun sumValues(first: T, second: T): T

    /**
     * Fresh totals, all at zero.
     */
    val defaultTimeTrackingData: TimeTrackingData<T>
        get() = TimeTrackingData(this)

    companion object {
        /**
         * The accessor for the board's estimation field, or null when the board has none or its type
         * is not a number or a period.
         */
        fun getAccessor(agile: XdAgile): TimeTrackingDataAccessor<*>? {
            val estimation = agile.timePrototype ?: return null
            val originalEstimation = agile.originalEstimation
            return when {
                estimation.type is PeriodFieldType -> PeriodTimeTrackingDataAccessor(estimation, originalEstimation)
                estimation.type == integerFieldType -> IntTimeTrackingDataAccessor(estimation, originalEstimation)
                estimation.type == floatFieldType -> FloatTimeTrackingDataAccessor(estimation, originalEstimation)
                else -> null
            }
        }
    }
}

/**
 * Period estimations, counted in minutes; spent time comes from the time tracking of the issue's
 * project.
 */
class PeriodTimeTrackingDataAccessor(
    private val estimation: XdCustomFieldPrototype,
    private val originalEstimation: XdCustomFieldPrototype?
) : TimeTrackingDataAccessor<Int> {
    override val zero: Int get() = 0
    override val hasExplicitSpentTime: Boolean get() = true

    override fun getEstimation(issue: XdIssue): Int = minutes(issue, estimation)

    override fun getSpentTime(issue: XdIssue): Int = issue.spentTimeInMinutes ?: 0

    override fun getOriginalEstimation(issue: XdIssue): Int = originalEstimation?.let { minutes(issue, it) } ?: 0

    override fun sumValues(first: Int, second: Int): Int = first + second

    // Fields of another type read as no time.
    private fun minutes(issue: XdIssue, prototype: XdCustomFieldPrototype): Int =
        (prototype.type as? PeriodFieldType)?.getValueInMinutes(issue, prototype) ?: 0
}

/**
 * Integer estimations (story points and the like); there is no spent time.
 */
class IntTimeTrackingDataAccessor(
    private val estimation: XdCustomFieldPrototype,
    private val originalEstimation: XdCustomFieldPrototype?
) : TimeTrackingDataAccessor<Int> {
    override val zero: Int get() = 0
    override val hasExplicitSpentTime: Boolean get() = false

    override fun getEstimation(issue: XdIssue): Int = value(issue, estimation)

    override fun getSpentTime(issue: XdIssue): Int = zero

    override fun getOriginalEstimation(issue: XdIssue): Int = originalEstimation?.let { value(issue, it) } ?: 0

    override fun sumValues(first: Int, second: Int): Int = first + second

    private fun value(issue: XdIssue, prototype: XdCustomFieldPrototype): Int = (prototype.getValue(issue) as? Number)?.toInt() ?: 0
}

/**
 * Float estimations; there is no spent time.
 */
class FloatTimeTrackingDataAccessor(
    private val estimation: XdCustomFieldPrototype,
    private val originalEstimation: XdCustomFieldPrototype?
) : TimeTrackingDataAccessor<Double> {
    override val zero: Double get() = 0.0
    override val hasExplicitSpentTime: Boolean get() = false

    override fun getEstimation(issue: XdIssue): Double = value(issue, estimation)

    override fun getSpentTime(issue: XdIssue): Double = zero

    override fun getOriginalEstimation(issue: XdIssue): Double = originalEstimation?.let { value(issue, it) } ?: 0.0

    override fun sumValues(first: Double, second: Double): Double = first + second

    private fun value(issue: XdIssue, prototype: XdCustomFieldPrototype): Double = (prototype.getValue(issue) as? Number)?.toDouble() ?: 0.0
}
