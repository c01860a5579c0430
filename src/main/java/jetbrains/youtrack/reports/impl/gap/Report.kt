/*
 * Base class for a persistent report resource, generic over the type of its computed data. Each
 * stored field (name, projects, query, owner, sharing settings, pin, status, timing) is a
 * delegated property over the database entity. Read and update permission checks go to the
 * underlying XdReport for the logged-in user. updateFrom copies an incoming resource in a fixed
 * order: base fields, owner for new entities, simple fields, deprecated visibility, sharing
 * settings, projects with permission checks, a sharing check, and two final updates.
 */
package jetbrains.youtrack.reports.impl.gap

import javax.ws.rs.ForbiddenException

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.Project
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.applyCollection
import jetbrains.gap.resource.update
import jetbrains.gap.resource.metadata.LinkMetaData
import jetbrains.gap.resource.metadata.OneWayDelegateImpl
import jetbrains.gap.resource.components.ResourceFactory
import jetbrains.gap.resource.metadata.editableDelegate
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntities
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_many
import jetbrains.youtrack.gaprest.db.resource.ChildLinkSequenceResourceFactory
import jetbrains.youtrack.reports.Localization
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.plugin.getQueryUrl

abstract class Report<T : ReportData> : DatabaseEntity(), jetbrains.youtrack.api.reports.agile.ReportEntity {
    companion object {
        /**
         * Each call of this lambda builds a new one-way link delegate. Its targets are wrapped
         * with BundleElement.wrap and exposed through a child link sequence resource factory,
         * which is cast to the nullable-collection factory type that LinkMetaData expects.
         */
        internal val valuesDelegateFactory = {
            OneWayDelegateImpl<Report<*>, BundleElement>(
                { source, name, type ->
                    object : LinkDatabaseEntities<Report<*>, BundleElement>(source, name, type) {
                        override fun wrapTarget(type: Class<out BundleElement>, entity: Entity): BundleElement {
                            return BundleElement.wrap(entity)
                        }
                    }
                },
                BundleElement::class.java,
                LinkMetaData(null, ChildLinkSequenceResourceFactory<Report<*>, BundleElement>() as ResourceFactory<Report<*>, MutableCollection<BundleElement>?>)
            )
        }
    }
    /**
     * Reading data on a subclass that does not override it throws UnsupportedOperationException.
     */
    open val data: T?
        get() = throw UnsupportedOperationException()
    override val xdEntity: XdReport<*> by entityDelegate<XdReport<*>>()
    var name by string()
    open var projects by directed_many(Project::class.java)
    open var query by string()

    var owner by directed(User::class.java)
    open val readSharingSettings: ReportSharingSettings by editableDelegate(factory = ReportReadSharingSettingsClosure2(this))
    open val updateSharingSettings: ReportSharingSettings by editableDelegate(factory = ReportUpdateSharingSettingsClosure2(this))

    @Deprecated("user sharingSettings")
    var visibleTo by nullableDelegate(ReportVisibleToClosure2)
    @Deprecated("user sharingSettings")
    var updateableBy by nullableDelegate(ReportUpdateableByClosure2)

    open val pin: ReportPin by editableDelegate { XodusDatabase.wrap(ReportPin::class, entity) }
    open val status: ReportStatus by editableDelegate { XodusDatabase.wrap(ReportStatus::class, entity) }
    open var invalidationInterval by long()
    open val lastCalculated by long()

    /**
     * Computed by canUpdate each time it is read, so it reflects the current logged-in user.
     */
    open val editable by readOnlyDelegate { canUpdate() }

    /**
     * Defaults to the stored query; effectiveQueryUrl builds its URL from this value and the
     * entity's projects, so an override changes both.
     */
    open val effectiveQuery: String?
        get() = query

    open val effectiveQueryUrl: String?
        get() = xdEntity.projects.getQueryUrl(effectiveQuery)

    /**
     * False when there is no owner, because the null entity never equals the logged-in user.
     */
    open val own: Boolean
        get() = owner?.entity == loggedInUser

    open override fun canAccess() = xdEntity.canRead(xdLoggedInUser)

    open override fun canUpdate() = xdEntity.canUpdate(xdLoggedInUser)

    override fun updateFrom(that: jetbrains.gap.resource.Entity) {
        super.updateFrom(that)

        // A new entity gets the current user as owner before xdOwner is read, so the permission
        // and sharing checks below run against that user.
        if (this.entity.isNew) {
            owner = XodusDatabase.wrap(User::class.java, loggedInUser)
        }
        val xdOwner = this.xdEntity.owner

        val simpleFields = arrayListOf(
            ReportUpdateFromSimpleFieldsClosure,
            ReportUpdateFromSimpleFieldsClosure2,
            ReportUpdateFromSimpleFieldsClosure3)
        for (simpleField in simpleFields) {
            apply(that, simpleField)
        }

        // Fails with ClassCastException if the incoming resource is not a Report.
        that as Report<*>
        updateFromDeprecatedVisibility(that)

        if (that.provides(ReportUpdateFromClosure)) {
            readSharingSettings.updateFrom(that.readSharingSettings)
        }
        if (that.provides(ReportUpdateFromClosure2)) {
            updateSharingSettings.updateFrom(that.updateSharingSettings)
        }
        val projectsProvided = that.provides(ReportUpdateFromProjectsProvidedClosure)
        // If projects is omitted, forAllProjects is true, the owner needs CREATE_REPORT, and
        // existing projects stay. If projects is given as [], it is also true, but the projects
        // are cleared. If it is given as [P1], the collection is applied with the owner passed to
        // the closure.
        val forAllProjects = !projectsProvided || that.projects.isEmpty()
        if (forAllProjects) {
            if (!security.hasPermission(xdOwner, Permission.CREATE_REPORT)) {
                throw ForbiddenException("You are not allowed to create a report") // todo: localize
            }
            if (projectsProvided) {
                (projects as MutableCollection).clear()
            }
        } else {
            applyCollection(that, ReportUpdateFromClosure3, ReportUpdateFromClosure4(xdOwner))
        }

        // Runs after projects and sharing settings are applied, so it checks their final state. A
        // non-private report whose owner may not share it is rejected.
        if (!this.xdEntity.isPrivate() && !this.xdEntity.canShare(xdOwner)) {
            throw ForbiddenException(Localization.reportOwnerCannotShareReport())
        }

        update(that, ReportUpdateFromClosure5)
        update(that, ReportUpdateFromClosure6)
    }

    /**
     * Applies the two deprecated visibility fields, each through its own pair of closures.
     */
    private fun updateFromDeprecatedVisibility(that: jetbrains.gap.resource.Entity) {
        apply(that, ReportUpdateFromDeprecatedVisibilityClosure, ReportUpdateFromDeprecatedVisibilityClosure2)
        apply(that, ReportUpdateFromDeprecatedVisibilityClosure3, ReportUpdateFromDeprecatedVisibilityClosure4)
    }
}
