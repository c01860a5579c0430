/*
 * Stores a period custom field on issues as whole minutes, converting to and from Joda `Period`
 * through `workTimeSettings`. Setting a value writes the minutes and, when propagation is on and
 * the value differs from the transaction's old value, recomputes the parent issue's field from its
 * subtasks (plus work items for spent time). That recomputation climbs the hierarchy, and a shared
 * set of processed issue ids stops ancestors being handled twice. The type also filters issues by
 * exact value or inclusive range, sorts them, parses strings, and registers a prefix tree whose
 * comparator orders values by minutes.
 */
package jetbrains.youtrack.timetracking.periodField

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import javax.annotation.PostConstruct
import jetbrains.charisma.customfields.common.PeriodFieldTypeExt
import jetbrains.charisma.customfields.complex.common.parser.CustomFieldKeyWordInstaller
import jetbrains.charisma.customfields.parser.CustomFieldInstaller
import jetbrains.charisma.customfields.parser.EmptyCustomFieldTreeKey
import jetbrains.charisma.customfields.parser.OpenRangeTreeKey
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.simple.common.SimpleCustomFieldType
import jetbrains.charisma.keyword.prefixTrees
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyRange
import jetbrains.exodus.query.SortByProperty
import jetbrains.youtrack.api.customfields.FieldValueRenderer
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.parser.api.PrefixIterableKey
import jetbrains.youtrack.persistent.subtasks
import jetbrains.youtrack.persistent.userFriendlyFail
import jetbrains.youtrack.timetracking.parser.PeriodTreeKey
import jetbrains.youtrack.timetracking.periodField.parser.PeriodFieldValue
import jetbrains.youtrack.timetracking.periodField.parser.PeriodPrefixIterable
import jetbrains.youtrack.timetracking.periodField.parser.ParserPeriodField
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import jetbrains.youtrack.timetracking.persistence.listeners.collectValues
import jetbrains.youtrack.timetracking.persistence.shouldEditEstimate
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.workItems
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.workTimeSettings
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.query
import org.joda.time.Period
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Values of this field type are persisted as `Int` minutes under a property named by the prototype
 * id, so every query and read goes through the minute conversion.
 */
@Service
class PeriodFieldType(
        @Autowired emptyCustomFieldTreeKey: EmptyCustomFieldTreeKey,
        @Autowired openRangeTreeKey: OpenRangeTreeKey,
        @Autowired val periodTreeKey: PeriodTreeKey
) : SimpleCustomFieldType<Period>(), PeriodFieldTypeExt {

    override fun getValueClass(): Class<*> = Period::class.java

    /**
     * The reports read a period field's values as "Period" (aggregated in minutes, printed as periods).
     */
    override fun getValueType(): String = "Period"

    /**
     * Runs after construction and gives the type its registry name and localization key.
     */
    @PostConstruct
    fun setup() {
        name = "period"
        localizationId = "youtrack.customfieldtype.period"
    }

    /**
     * The stored property holds minutes, so the period is converted before matching; a null value
     * produces an equality match against null.
     */
    override fun filterIssues(issues: XdQuery<XdIssue>, prototype: XdCustomFieldPrototype, value: Period?): XdQuery<XdIssue> {
        val integer = value?.let { workTimeSettings.getMinutes(it) }
        return issues.query(PropertyEqual(prototype.id, integer))
    }

    /**
     * Returns null when no minutes are stored; otherwise rebuilds a `Period` from the stored
     * minutes.
     */
    override fun getValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Period? {
        val valueInMinutes = getValueInMinutes(issue, prototype) ?: return null
        return workTimeSettings.getPeriod(valueInMinutes)
    }

    override fun getValueRenderer(nullValueText: String): FieldValueRenderer = PeriodFieldValueRenderer(nullValueText)

    /**
     * User-facing writes always propagate, so a changed value can update the field on parent
     * issues.
     */
    override fun doSetValue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, value: Period?) {
        val valueInMinutes = if (value != null) workTimeSettings.getMinutes(value) else null
        setValueInMinutes(issue, prototype, valueInMinutes, true)
    }

    override fun wrapValue(value: Any): Period = value as Period

    /**
     * Only `XdCustomFieldPrototype` values trigger parent sync, and only when the value actually
     * changed; for example, old null and new 45 give a delta of 45 and start a sync, while old 30
     * and new 30 do nothing. `processed` is shared across the whole upward walk.
     */
    fun setValueInMinutes(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, minutes: Int?, propagate: Boolean, processed: MutableSet<String>? = null) {
        setMinutesToIssue(issue, prototype, minutes)
        if (propagate && prototype is XdCustomFieldPrototype) {
            val delta = getDeltaInMinutes(issue, prototype, minutes)
            if (delta != 0) {
                syncParent(issue, prototype, processed ?: HashSet())
            }
        }
    }

    /**
     * Reads the raw stored minutes without conversion; null means the field is empty.
     */
    override fun getValueInMinutes(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype): Int? =
            PrimitiveAssociationSemantics.get(issue.entity, prototype.id, null) as Int?

    private fun setMinutesToIssue(issue: XdIssue, prototype: XdAbstractCustomFieldPrototype, minutes: Int?) {
        // Negative minutes are rejected before anything is written, and the issue is attached to
        // the failure only while it is not removed.
        if (minutes != null && minutes < 0) {
            if (issue.isRemoved) {
                userFriendlyFail(localizer.localizedMsg("PeriodFieldType.Can_t_have_negative_period_field"))
            } else {
                userFriendlyFail(localizer.localizedMsg("PeriodFieldType.Can_t_have_negative_period_field"), issue)
            }
        }
        PrimitiveAssociationSemantics.set(issue.entity, prototype.id, minutes)
    }

    /**
     * Sets the issue's value to the sum of its subtasks' values; for spent time it also adds its
     * own work item durations. For example, subtasks 60 plus work items 30 and 15 give 105. A
     * total of zero or less is stored as empty.
     */
    fun XdIssue.syncValues(prototype: XdCustomFieldPrototype, isSpentTime: Boolean, processed: MutableSet<String>? = null) {
        var newValue = prototype.collectValues(subtasks.asIterable())
        if (isSpentTime) {
            newValue += this.workItems
                    .asSequence()
                    .fold(0) { total, next -> total + next.duration }
        }
        // Propagation stays on, so this write can itself continue the sync to the next ancestor;
        // the shared `processed` set makes the later explicit call stop there.
        periodFieldType.setValueInMinutes(this, prototype, if (newValue > 0) newValue else null, true, processed)
        this.calculateUnderEstimation()
    }

    // Recomputes the field on the parent issue from its subtasks and continues up the hierarchy
    private fun syncParent(child: XdIssue, prototype: XdCustomFieldPrototype, processed: MutableSet<String> = HashSet()) {
        // A child project without this field has nothing to propagate.
        val childProjectField = prototype.getProjectCustomField(child.project) ?: return
        with(child.project.timeTrackingSettings) {
            val parent = child.parent ?: return
            // A parent already recomputed in this walk is skipped, which prevents repeated work
            // and cycles.
            if (processed.contains(parent.xdId)) {
                return
            }
            if (!parent.project.timeTrackingSettings.enabled) {
                return
            }
            // The field's role (estimate or spent time) is taken from the child's project
            // settings.
            val isEstimate = this.estimate == childProjectField
            val isSpentTime = this.spentTime == childProjectField
            if (!isEstimate && !isSpentTime) return
            with(parent.project.timeTrackingSettings) {
                // The parent's project must have the same role configured, or its value is left
                // alone.
                if ((isEstimate && this.estimate == null) || (isSpentTime && this.spentTime == null)) return
                // Estimates propagate only when the parent allows its estimate to be edited; spent
                // time always propagates.
                if (isEstimate && parent.shouldEditEstimate() || isSpentTime) {
                    // The child is marked before the parent is recomputed and the parent after, so
                    // nested propagation sees both as handled.
                    processed.add(child.xdId)
                    parent.syncValues(prototype, isSpentTime, processed)
                    processed.add(parent.xdId)
                    syncParent(parent, prototype, processed)
                }
            }
        }
    }

    /**
     * Compares against the value this transaction started with, counting null as 0; for example,
     * old null and new 0 give 0, so no sync happens.
     */
    private fun getDeltaInMinutes(issue: XdIssue, prototype: XdCustomFieldPrototype, newValue: Int?): Int {
        val oldValue = PrimitiveAssociationSemantics.getOldValue(issue.entity as TransientEntity, prototype.id, null) as Int?

        return (newValue ?: 0) - (oldValue ?: 0)
    }

    /**
     * Formats the stored minutes through `workTimeSettings` rather than `Period`'s own text form.
     */
    fun createStringFromValue(value: Period): String = workTimeSettings.format(workTimeSettings.getMinutes(value))

    /**
     * Plain integers such as "90" are read as minutes; anything else goes through the period
     * parser. Text that neither path accepts yields null instead of an error.
     */
    override fun createValueFromString(value: String?): Period? {
        if (value == null) {
            return null
        }
        return try {
            workTimeSettings.getPeriod(value.toInt())
        } catch (ex: NumberFormatException) {
            try {
                workTimeSettings.parse(value)
            } catch (iae: IllegalArgumentException) {
                null
            }

        }

    }

    override fun createInstaller(): CustomFieldInstaller {
        // Each prototype is wrapped as a `ParserPeriodField` for keyword parsing.
        return object : CustomFieldKeyWordInstaller<ParserPeriodField>(this) {
            override fun toField(entity: XdCustomFieldPrototype): ParserPeriodField {
                return ParserPeriodField(entity)
            }

        }
    }

    /**
     * Tree keys for search input: the empty-value key, period literals and open ranges.
     */
    val periodTreeKeys: Iterable<PrefixIterableKey<*>> = listOf(
            emptyCustomFieldTreeKey,
            periodTreeKey,
            openRangeTreeKey
    )

    /**
     * The read-only period tree must be registered before the base installation runs.
     */
    override fun install() {
        prefixTrees.putReadOnlyTree(this@PeriodFieldType.periodTreeKey, PeriodPrefixIterable(), TreeKeyLocation.NONE, TreeKeyLocation.NONE, createComparator())
        super.install()
    }

    /**
     * Selects issues whose stored minutes fall in the inclusive range, with the bounds swapped
     * first if they are given in reverse.
     */
    fun filterIssuesRange(issues: XdQuery<XdIssue>, left: Period, right: Period, prototype: XdAbstractCustomFieldPrototype): XdQuery<XdIssue> {
        val range = rangeOf(left, right)
        return issues.query(PropertyRange(prototype.id, range.first, range.second))
    }


    /**
     * An empty field never matches. Both ends are inclusive, so with bounds 60 and 120 the values
     * 60 and 120 both match.
     */
    fun matchesRange(issue: XdIssue, left: Period, right: Period, prototype: XdCustomFieldPrototype): Boolean {
        val range = rangeOf(left, right)
        val minutes = this@PeriodFieldType.getValueInMinutes(issue, prototype)
        if (minutes == null) {
            return false
        }
        val matchesLeft = range.first <= minutes
        val matchesRight = range.second >= minutes
        return matchesLeft && matchesRight
    }

    /**
     * A null bound becomes open (`Int.MIN_VALUE` or `Int.MAX_VALUE`). Bounds given in reverse are
     * swapped, so left 120 and right 60 become (60, 120).
     */
    private fun rangeOf(left: Period?, right: Period?): Pair<Int, Int> {
        val leftValue = if (left == null) Int.MIN_VALUE else workTimeSettings.getMinutes(left)
        val rightValue = if (right == null) Int.MAX_VALUE else workTimeSettings.getMinutes(right)
        if (leftValue > rightValue) return Pair(rightValue, leftValue)
        return Pair(leftValue, rightValue)
    }

    /**
     * Sorts on the raw minute property, so ordering follows the stored totals.
     */
    fun sort(issues: XdQuery<XdIssue>, asc: Boolean, prototype: XdCustomFieldPrototype): XdQuery<XdIssue> {
        return issues.query(SortByProperty(null, prototype.id, asc))
    }

    override fun createProjectCustomField(project: XdProject, prototype: XdCustomFieldPrototype): XdProjectCustomField {
        return XdPeriodProjectCustomField.new(prototype, project)
    }

    /**
     * Any `Period` is accepted; other value types are refused.
     */
    override fun canSetNotEmptyValue(issue: XdIssue, prototype: XdCustomFieldPrototype, value: Any): Boolean = value is Period

    fun isWriteAccessibleAccordingToTimeTracking(field: XdPeriodProjectCustomField) = field.isWriteAccessible

    companion object {

        /**
         * Orders parsed period values by their minutes via the sign of the difference; any pair
         * that is not two `PeriodFieldValue` instances compares as equal.
         */
        fun createComparator(): Comparator<Any> {
            return Comparator { a, b ->

                if (a === b) return@Comparator 0

                if (a !is PeriodFieldValue || b !is PeriodFieldValue) return@Comparator 0
                with(workTimeSettings) {
                    return@Comparator getMinutes(a.fieldValue as Period) - getMinutes(b.fieldValue as Period)
                }
            }
        }

    }
}
