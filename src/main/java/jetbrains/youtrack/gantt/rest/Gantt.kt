/*
 * Exposes a stored Gantt chart as a REST resource whose properties are delegates over the backing
 * XdGantt entity. Plain properties map to stored values, links or enums. Status, members, sharing
 * settings, constraints and per-user settings are computed or nested resources built by closures.
 * Read and update permission both come from the entity's own access check. updateFrom copies
 * incoming properties field by field, then updates the nested sharing settings, and may start a
 * recalculation as its last step.
 */
package jetbrains.youtrack.gantt.rest

import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.link.IssueLinkType
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.components.impl.delegate.SingleValueResourceFactory
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.rest.task.GanttMember
import jetbrains.youtrack.gantt.status.status
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.timetracking.gaprest.TimeUnit

open class Gantt : DatabaseEntity() {

    /**
     * Backing persistent record: isRecalculating, status, the permission checks and recalculate
     * all read from or act on this entity.
     */
    override val xdEntity: XdGantt by entityDelegate()

    var name: String? by string()

    var owner: User? by directed(User::class.java)

    var projects: Collection<Project> by directed_many(Project::class.java)

    var startDate: Long by long()

    var estimationField: CustomField? by directed(CustomField::class.java)

    var estimationTimeUnit: TimeUnit? by directed_enum(TimeUnit::class.java)

    var startDateField: CustomField? by directed(CustomField::class.java)

    var aggregationLink: IssueLinkType? by directed(IssueLinkType::class.java)

    var dependencyLink: IssueLinkType? by directed(IssueLinkType::class.java)

    var dependencyLinkOutward: Boolean by boolean()

    /**
     * Read-only from the client's view; in updateFrom a supplied true value starts a recalculation
     * instead of being stored.
     */
    open val isRecalculating: Boolean by readOnlyDelegate { xdEntity.isRecalculating }

    /**
     * The sharing settings object is built by a closure over this Gantt; updateFrom edits it in
     * place instead of replacing it.
     */
    open val readSharingSettings: GanttSharingSettings by editableDelegate { GanttReadSharingSettingsClosure2(this).invoke() }

    open val updateSharingSettings: GanttSharingSettings by editableDelegate { GanttUpdateSharingSettingsClosure2(this).invoke() }

    var fieldConstraint: GanttFieldConstraint? by nullableDelegate(GanttSpecialInlinedChildClosure(GanttFieldConstraint::gantt))

    var wipConstraint: GanttWipConstraint? by nullableDelegate(GanttSpecialInlinedChildClosure2(GanttWipConstraint::gantt))

    /**
     * Rebuilt on every read from the entity's current warnings and errors, and served as a
     * single-value sub-resource.
     */
    open val status: GanttStatus by readOnlyDelegate {
        val ganttStatus = xdEntity.status
        GanttStatus(ganttStatus.warnings, ganttStatus.errors)
    }.resource(SingleValueResourceFactory())

    var members: Collection<GanttMember> by delegate(GanttMembersClosure2).resource(GanttMembersResourceFactory)

    /**
     * The closure gets this Gantt plus link metadata that names the user-settings resource
     * factory.
     */
    var userSettings: GanttUserSettings? by nullableDelegate {
        val data = LinkMetaData(factory = GanttUserSettingsResourceFactory)
        GanttUserSettingsClosure2x1(this, data)
    }

    override fun canAccess(): Boolean {
        return xdEntity.isAccessible(Operation.READ)
    }

    override fun canUpdate(): Boolean {
        return xdEntity.isAccessible(Operation.UPDATE)
    }

    /**
     * Scalar fields go through apply, references through applyLink, and projects and constraints
     * through apply helpers given closures.
     */
    override fun updateFrom(that: Entity) {
        apply(that, Gantt::name)
        applyLink(that, Gantt::owner)
        applyCollection(that, Gantt::projects, GanttUpdateFromClosure4)
        apply(that, Gantt::startDate)
        applyLink(that, Gantt::estimationField)
        applyLink(that, Gantt::estimationTimeUnit)
        applyLink(that, Gantt::startDateField)
        applyLink(that, Gantt::aggregationLink)
        applyLink(that, Gantt::dependencyLink)
        apply(that, Gantt::dependencyLinkOutward)
        apply(that, Gantt::fieldConstraint, GanttUpdateFromClosure15)
        apply(that, Gantt::wipConstraint, GanttUpdateFromClosure13)
        // The cast lets the checks below read Gantt-only properties. A non-Gantt argument throws
        // ClassCastException here, after the fields above have already been applied.
        that as Gantt
        // provides checks whether the incoming entity supplied the property, so settings it leaves
        // out keep their current values.
        if (that.provides(Gantt::updateSharingSettings)) {
            updateSharingSettings.updateFrom(that.updateSharingSettings)
        }
        if (that.provides(Gantt::readSharingSettings)) {
            readSharingSettings.updateFrom(that.readSharingSettings)
        }
        // A request carrying isRecalculating = true triggers a recalculation
        if (that.provides(Gantt::isRecalculating) && that.isRecalculating) {
            // Runs after every other field is applied, so the recalculation sees the new links,
            // fields and constraints. An absent or false flag leaves the entity alone.
            xdEntity.recalculate()
        }
    }
}
