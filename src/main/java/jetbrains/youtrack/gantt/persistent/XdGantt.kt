/*
 * Holds one Gantt chart's persistent settings and access rules: its owner, projects, start date,
 * the estimation and start-date fields, the issue link types, the read and update grants, the
 * constraints and the members. Before each flush the name and start date are normalized. The
 * estimation field's type picks the duration logic. Recalculation runs as a background job keyed
 * to this entity, and isAccessible answers permission checks from the grant sets.
 */
package jetbrains.youtrack.gantt.persistent

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.simple.common.floatFieldType
import jetbrains.charisma.customfields.simple.common.integerFieldType
import jetbrains.charisma.exception.Constraints
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdSuperUser
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gantt.persistent.duration.FloatGanttDurationLogic
import jetbrains.youtrack.gantt.persistent.duration.GanttDurationLogic
import jetbrains.youtrack.gantt.persistent.duration.IntGanttDurationLogic
import jetbrains.youtrack.gantt.persistent.duration.PeriodGanttDurationLogic
import jetbrains.youtrack.gantt.persistent.duration.ZeroDurationLogic
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdTimeUnit
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild0_1
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class XdGantt(entity: Entity) : XdEntity(entity) {
    var name: String by xdRequiredStringProp()
    // entity owner, always has access to it
    var owner: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

    val projects: XdMutableQuery<XdProject> by xdLink0_N(XdProject, onTargetDelete = OnDeletePolicy.CLEAR)

    var startDate: DateTime by xdRequiredDateTimeProp()

    var dayStartTime: Int by xdIntProp()

    var estimationField: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    /**
     * Only read by durationLogic, and only for integer and float estimation fields; period fields
     * do not use it.
     */
    var estimationTimeUnit: XdTimeUnit? by xdLink0_1(XdTimeUnit)

    var startDateField: XdCustomFieldPrototype? by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var aggregationLink: XdIssueLinkPrototype? by xdLink0_1(XdIssueLinkPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var dependencyLink: XdIssueLinkPrototype? by xdLink0_1(XdIssueLinkPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var dependencyLinkOutward: Boolean by xdBooleanProp()

    // groups and users who can read gantt
    val visibleForGroups: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)
    val visibleForUsers: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    // Who can update gantt
    val updatableByGroups: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)
    val updatableByUsers: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * A child link, so the constraint entity belongs to this chart; the same pattern holds for
     * wipConstraint and members.
     */
    var fieldConstraint: XdGanttFieldConstraint? by xdChild0_1(XdGanttFieldConstraint::gantt)

    var wipConstraint: XdGanttWipConstraint? by xdChild0_1(XdGanttWipConstraint::gantt)

    /**
     * With onDelete FAIL, deleting this chart fails while any settings still link to it. With
     * onTargetDelete CLEAR, deleting a settings entity only removes it from this set.
     */
    val ganttUserSettings: XdMutableQuery<XdGanttUserSettings> by xdLink0_N(
        XdGanttUserSettings::gantt,
        onDelete = OnDeletePolicy.FAIL,
        onTargetDelete = OnDeletePolicy.CLEAR
    )

    val members: XdMutableQuery<XdGanttMember> by xdChildren0_N(XdGanttMember::gantt)


    /**
     * Runs before the transaction is written. The name is trimmed before the
     * forbidden-path-character check, so surrounding spaces never reach the store.
     */
    override fun beforeFlush() {
        if (isNew || hasChanges(XdGantt::name)) {
            name = name.trim()
            with(Constraints) {
                assertNoForbiddenPathChars(XdGantt::name, "Gantt.name")
            }
        }
        if (hasChanges(XdGantt::startDate)) {
            // The instant is first converted to UTC and then cut to midnight. For example, 01:00
            // at UTC+3 is 22:00 UTC the previous day, so it is stored as 00:00 UTC of that
            // previous day.
            startDate = DateTime(startDate, DateTimeZone.UTC).withTimeAtStartOfDay()
        }
    }

    /**
     * Private means no group or user holds a read grant. The owner and super users still pass
     * isAccessible, but the ADMIN_UPDATE_APP shortcut no longer applies.
     */
    fun isPrivate() = visibleForGroups.isEmpty && visibleForUsers.isEmpty

    /**
     * True while a job submitted for this chart, such as the one from recalculate, has not
     * finished.
     */
    val isRecalculating: Boolean get() = userActionJobContainer.hasUnfinishedJobs(this)

    /**
     * Falls back to ZeroDurationLogic when no estimation field is set, when an integer or float
     * field has no time unit, or when the field has any other type.
     */
    val durationLogic: GanttDurationLogic
        get() {
            val field = estimationField ?: return ZeroDurationLogic
            return when (field.type) {
                periodFieldType -> PeriodGanttDurationLogic(field)
                integerFieldType -> IntGanttDurationLogic(field, estimationTimeUnit ?: return ZeroDurationLogic)
                floatFieldType -> FloatGanttDurationLogic(field, estimationTimeUnit ?: return ZeroDurationLogic)
                else -> ZeroDurationLogic
            }
        }

    fun recalculate() {
        // submitJobIfAbsent is called with this chart as the job's argument, so repeated calls
        // need not queue duplicate recalculations. The job body runs the recalculation closure
        // inside a transaction.
        userActionJobContainer.submitJobIfAbsent("recalculate gantt", arrayOf(this)) {
            transactional(XdGanttRecalculateClosure1x1(this@XdGantt))
        }
    }

    /**
     * The checks run in order and the first match wins. READ consults the visible sets and every
     * other operation consults the updatable sets, so an update grant alone does not give read
     * access. A guest asking for a non-READ operation is refused even when an all-users group is
     * granted. A guest reading a chart whose visibleForGroups contains an all-users group gets
     * true.
     */
    fun isAccessible(operation: Operation, user: XdUser = xdLoggedInUser): Boolean {
        if (user is XdSuperUser || user == owner) {
            return true
        }
        if (user.hasPermission(Permission.ADMIN_UPDATE_APP) && !isPrivate()) {
            return true
        }
        if (operation != Operation.READ && user.isGuest) {
            return false
        }
        val usersList = if (operation == Operation.READ) visibleForUsers else updatableByUsers
        val groupsList = if (operation == Operation.READ) visibleForGroups else updatableByGroups
        if (usersList.contains(user)) {
            return true
        }
        // A group flagged allUsersGroup grants access to everyone; otherwise the user must belong
        // to one of the listed groups.
        if (groupsList.any(XdUserGroup::allUsersGroup eq true) || groupsList.intersect(user.groups).isNotEmpty) {
            return true
        }
        return false
    }

    companion object : XdNaturalEntityType<XdGantt>("Gantt", LegacyStoreContainer) {
        /**
         * Routes initialization through a wrapping closure instead of passing init to super.new
         * directly.
         */
        override fun new(init: XdGantt.() -> Unit): XdGantt = super.new(XdGanttCompanionNewClosure(init))
    }
}
