/*
 * Maps a stored XdAgile board to REST properties, most of them delegates bound to the board's
 * store properties, some under another stored name. Column and sprint settings are not separate
 * entities but other resource classes over the same board entity. Swimlane settings and color
 * coding are child entities, wrapped by their stored type. Reads are gated by the board's READ
 * access and changes by its UPDATE access. updateFrom applies only what the request provides, in a
 * fixed order: job and sharing checks first, then plain fields and links, projects, nested
 * settings, and last the replaced children.
 */
package jetbrains.youtrack.agile.settings

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import jetbrains.charisma.customfields.rest.CustomField
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.issueFolders.SavedQuery
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.agile.Localization
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.persistence.color.XdFieldBasedColorCoding
import jetbrains.youtrack.agile.persistence.status.AgileStatus
import jetbrains.youtrack.agile.persistence.status.status
import jetbrains.youtrack.agile.persistence.swimlane.XdIssueBasedSwimlaneSettings
import jetbrains.youtrack.agile.sprint.Sprint
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.ChildWrapper
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.gaprest.db.util.saveChild
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1
import jetbrains.charisma.persistence.customfields.userActionJobContainer

/**
 * The REST view of an agile board: its name, owner, projects, sharing, estimation fields, sprints
 * and the column, swimlane, sprint and color settings, which are views over the same board.
 */
@RestPublic
open class Agile : DatabaseEntity() {

    /**
     * Shared by all boards: the sharing check does not depend on any one board.
     */
    companion object {
        /**
         * Sharing a board with a group or with the teams of its projects needs the permission to
         * share boards.
         */
        fun assertVisibilityAllowed() {
            // The permission checked is SHARE_WATCH_FOLDER for the logged-in user; without it a
            // ForbiddenException carries the localized reason.
            if (!xdLoggedInUser.hasPermission(Permission.SHARE_WATCH_FOLDER)) {
                throw ForbiddenException(Localization.cantShareAgile())
            }
        }
    }

    override val xdEntity: XdAgile by entityDelegate()

    var name: String? by string()

    /**
     * Stored as the board's "creator" link and exposed as owner.
     */
    var owner: User? by directed(User::class.java).by("creator")

    var visibleFor: UserGroup? by directed(UserGroup::class.java)

    var visibleForProjectBased: Boolean by boolean()

    var updateableBy: UserGroup? by directed(UserGroup::class.java)

    var updateableByProjectBased: Boolean by boolean()

    var orphansAtTheTop: Boolean by boolean()

    var hideOrphansSwimlane: Boolean by boolean()

    /**
     * This and originalEstimationField are the store's timePrototype and originalEstimation links
     * under API names.
     */
    var estimationField: CustomField? by directed(CustomField::class.java).by("timePrototype")

    var originalEstimationField: CustomField? by directed(CustomField::class.java).by("originalEstimation")

    var projects: Collection<Project> by directed_many(Project::class.java)

    /**
     * Sprints are children whose agile link points back to this board; their collection is served
     * through AgileSprintsResourceFactory.
     */
    var sprints: Collection<Sprint> by child_many(Sprint::class.java, Sprint::agile).resource(AgileSprintsResourceFactory)

    var backlog: SavedQuery? by directed(SavedQuery::class.java)

    var flatBacklog: Boolean by boolean()

    /**
     * Computed from the board's sprint logic on each read; null when that logic reports no current
     * sprint.
     */
    open val currentSprint: Sprint? by readOnlyDelegate {
        xdEntity.sprintLogic.getCurrentSprint()?.let { XodusDatabase.wrap(Sprint::class.java, it.entity) }
    }

    // The column, sprint settings are views over the board entity itself
    open val columnSettings: ColumnSettings by editableDelegate {
        XodusDatabase.wrap(ColumnSettings::class.java, entity)
    }

    open val sprintsSettings: SprintsSettings by editableDelegate {
        XodusDatabase.wrap(SprintsSettings::class.java, entity)
    }

    // The stored settings and coding are read back as their concrete types
    var swimlaneSettings: SwimlaneSettings? by nullableDelegate {
        // Any stored type other than the issue-based one is read as attribute-based settings, for
        // example a project-based swimlane setting.
        ConcreteChild(SwimlaneSettings::class.java, SwimlaneSettings::parent) { type ->
            if (type == XdIssueBasedSwimlaneSettings.entityType) IssueBasedSwimlaneSettings::class.java else AttributeBasedSwimlaneSettings::class.java
        }
    }

    var colorCoding: ColorCoding? by nullableDelegate {
        // Likewise anything that is not field-based coding is read as project-based coding; this
        // child links back through ColorCoding.agile rather than parent.
        ConcreteChild(ColorCoding::class.java, ColorCoding::agile) { type ->
            if (type == XdFieldBasedColorCoding.entityType) FieldBasedColorCoding::class.java else ProjectBasedColorCoding::class.java
        }
    }

    /**
     * Computed from the store entity's status on each read; it has no setter.
     */
    open val status: AgileStatus by readOnlyDelegate { xdEntity.status }

    override fun canAccess(): Boolean = xdEntity.isAccessible(Operation.READ)

    override fun canUpdate(): Boolean = xdEntity.isAccessible(Operation.UPDATE)

    /**
     * A failed UPDATE check becomes a ForbiddenException without a message.
     */
    override fun assertUpdateAccess() {
        if (!canUpdate()) {
            throw ForbiddenException()
        }
    }

    /**
     * The base update runs first; the cast gives access to the typed properties of the request.
     */
    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        that as Agile
        // A board with running jobs (sprint migration, field conversion) can't be changed
        if (!entity.isNew && userActionJobContainer.hasUnfinishedJobs(xdEntity)) {
            throw ForbiddenException(Localization.cantUpdateWithJobs())
        }
        // Any one of the four sharing properties in the request triggers the check, even if its
        // value is unchanged; it runs before the fields below are applied.
        if (that.provides(Agile::visibleFor) || that.provides(Agile::visibleForProjectBased) ||
                that.provides(Agile::updateableBy) || that.provides(Agile::updateableByProjectBased)) {
            assertVisibilityAllowed()
        }
        apply(that, Agile::name)
        // Owner and backlog go through applyLink, while groups and fields are resolved with find()
        // from the posted references; a posted null gives null.
        applyLink(that, Agile::owner)
        apply(that, Agile::visibleFor) { that.visibleFor?.find() }
        apply(that, Agile::visibleForProjectBased)
        apply(that, Agile::updateableBy) { that.updateableBy?.find() }
        apply(that, Agile::updateableByProjectBased)
        apply(that, Agile::orphansAtTheTop)
        apply(that, Agile::hideOrphansSwimlane)
        apply(that, Agile::estimationField) { that.estimationField?.find() }
        apply(that, Agile::originalEstimationField) { that.originalEstimationField?.find() }
        applyLink(that, Agile::backlog)
        apply(that, Agile::flatBacklog)
        // An explicit empty project list is refused before the collection is touched; otherwise
        // the posted projects are looked up, replace the whole collection, and checkProjects runs
        // on the new set.
        if (that.provides(Agile::projects)) {
            if (that.projects.isEmpty()) {
                throw BadRequestException(Localization.agileWithNoProjects())
            }
            applyCollection(that, Agile::projects) { it.projects.map { project -> project.find() } }
            checkProjects()
        }
        // Nested settings are updated in place through the wrappers over this same entity, and
        // only when the request carries them.
        if (that.provides(Agile::columnSettings)) {
            columnSettings.updateFrom(that.columnSettings)
        }
        if (that.provides(Agile::sprintsSettings)) {
            sprintsSettings.updateFrom(that.sprintsSettings)
        }
        // The posted settings and coding are stored as the board's new children in place of the old ones
        apply(that, Agile::swimlaneSettings) { that.swimlaneSettings?.saveChild(this, SwimlaneSettings::parent) }
        // A posted null gives null here without calling saveChild.
        apply(that, Agile::colorCoding) { that.colorCoding?.saveChild(this, ColorCoding::agile) }
    }
}

/**
 * A board's child, wrapped into the concrete class that its stored type names.
 */
private class ConcreteChild<Target : DatabaseEntity>(clazz: Class<Target>, property: KProperty1<Target, Agile?>,
                                                     private val concrete: (String) -> Class<out Target>) : ChildWrapper<Agile, Target>(clazz, property) {
    /**
     * Reads the raw child entity and picks the resource class from its stored type through the
     * given function; a missing child yields null.
     */
    override fun getValue(thisRef: Agile, property: KProperty<*>): Target? =
            getRawValue(property, thisRef)?.let { XodusDatabase.wrap(concrete(it.type), it) }
}
