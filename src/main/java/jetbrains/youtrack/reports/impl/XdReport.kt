/*
 * Defines the stored base entity for reports. It holds the report's name, owner, query, project
 * scope, cached result blob, error and state links, and sharing lists. Flush hooks trim and check
 * the name, and flag an existing report for recalculation when its query or projects change.
 * Access checks combine the global admin permission, project permissions over the report's
 * projects (or over owner-derived projects when none are set), and the visibility or update lists.
 * Subclasses supply the data type through their registered entity type and can override the
 * recalculation, error and field-removal hooks.
 */
package jetbrains.youtrack.reports.impl

import java.io.InputStream
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.exception.Constraints
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.reports.ReportCalculationException
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdModel
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.toList
import kotlinx.dnq.util.getDBName
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBlobProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdNullableLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

abstract class XdReport<T>(entity: Entity) : XdEntity(entity) {
    companion object : XdReportEntityType<Any?, XdReport<*>>("Report")

    var name by xdRequiredStringProp()
    var owner by xdLink1(XdUser)
    var query by xdStringProp()
    val projects by xdLink0_N(XdProject)
    var error by xdLink0_1(XdReportError)
    var errorMessage by xdStringProp()
    var lastCalculated: Long? by xdNullableLongProp()
    var data: InputStream? by xdBlobProp()
    var hidden by xdBooleanProp()
    val visibleToGroups by xdLink0_N(XdUserGroup, "visibleTo")
    val visibleToUsers by xdLink0_N(XdUser)
    val updateableByGroups by xdLink0_N(XdUserGroup, "updateableBy")
    val updateableByUsers by xdLink0_N(XdUser)
    var invalidationInterval by xdLongProp()
    var state by xdLink1(XdReportState, "__state__")
    var requiresRecalculation by xdBooleanProp()
    var isDemo by xdBooleanProp()
    open val usedCustomFields: Iterable<XdCustomFieldPrototype> = listOf()

    @Suppress("UNCHECKED_CAST")
    val dataType: Class<out T>
        get() = (XdModel[entity.type]!!.entityType as XdReportEntityType<*, *>).getDataType() as Class<out T>

    /**
     * An empty project list means the report covers all projects; readableProjects and
     * hasPermission then use projects derived from the owner instead.
     */
    val forAllProjects: Boolean get() = projects.isEmpty

    val hasData: Boolean
        get() = maxOf(0L, entity.getBlobSize(XdReport<*>::data.getDBName())) > 0L

    override fun constructor() {
        // A newly constructed report starts in the CALCULATING state.
        state = XdReportState.CALCULATING
    }

    override fun beforeFlush() {
        super.beforeFlush()

        // The name is trimmed before the path-character check, so "  Sales " is stored and
        // validated as "Sales".
        if (isNew || hasChanges(XdReport<T>::name)) {
            name = name.trim()
            Constraints.assertNoForbiddenPathChars(
                this,
                XdReport<T>::name,
                localizer.localizedMsg("Report.Name")
            )
        }

        // New entities are skipped; on an existing one, a query or project change sets the flag,
        // and nothing here ever clears it.
        if (!isNew && requiresRecalculation()) {
            requiresRecalculation = true
        }
    }

    val readableProjects: XdQuery<XdProject>
        get() {
            return if (projects.isEmpty) {
                // Owner-derived scope is the intersection of projects the owner can read and can
                // create reports in, minus archived ones: read A,B,C and create in B,C with C
                // archived gives B.
                val projectsByOwner = security.getProjects(owner, Permission.READ_PROJECT_BASIC, false)
                    .intersect(security.getProjects(owner, Permission.CREATE_REPORT, false))
                XdProject.queryOf(*projectsByOwner.toTypedArray()).query(XdProject::archived ne true)
            } else projects
        }

    fun isPrivate(): Boolean {
        // A private report has both visibility lists empty; its owner can still read it through
        // canRead.
        return visibleToGroups.isEmpty && visibleToUsers.isEmpty
    }

    open fun requiresRecalculation(): Boolean =
        hasChanges(XdReport<T>::query) || hasRealChanges(XdReport<T>::projects)

    open fun getType(): String {
        return Companion.toShortType(entity.type)
    }

    fun isPinned(user: XdUser): Boolean {
        return XdReportPin.isPinned(this, user)
    }

    fun setPinned(pinned: Boolean, user: XdUser) {
        XdReportPin.setPinned(this, user, pinned)
    }

    /**
     * Deletes this report when a custom field it uses is removed
     */
    open fun onRemoveUsedCustomFieldPrototype(field: XdCustomFieldPrototype) {
        delete()
    }

    open fun handleReportCalculationException(e: ReportCalculationException) {
        errorMessage = e.message
        error = XdReportError.CALCULATION_ERROR
    }

    open fun clearError() {
        error = null
        errorMessage = null
    }

    open fun canRead(user: XdUser = xdLoggedInUser): Boolean {
        val hasReadPermission = hasPermission(user, Permission.READ_REPORT)
        // Admins bypass everything; anyone else needs READ_REPORT in the report's projects and
        // must also be the owner or appear on a visibility list.
        return (user.hasPermission(Permission.ADMIN_UPDATE_APP) ||
            hasReadPermission && (owner == user || isAccessible(user, visibleToGroups, visibleToUsers)))
    }

    open fun canShare(user: XdUser = xdLoggedInUser) = user.hasPermission(Permission.ADMIN_UPDATE_APP) ||
        hasPermission(user, Permission.SHARE_REPORT)

    private fun hasPermission(user: XdUser, permission: Permission): Boolean {
        return if (projects.isEmpty) {
            user.hasPermissionInProject(permission, *readableProjects.toList().toTypedArray())
        } else {
            // Archived projects are dropped from an explicit list, matching readableProjects,
            // which already excludes them.
            user.hasPermissionInProject(permission, *projects.toList().filter { !it.archived }.toTypedArray())
        }
    }

    open fun canUpdate(user: XdUser = xdLoggedInUser): Boolean {
        // Unlike canRead, updating needs no project permission, only admin rights, ownership or an
        // update list.
        return (user.hasPermission(Permission.ADMIN_UPDATE_APP) ||
            owner == user ||
            isAccessible(user, updateableByGroups, updateableByUsers))
    }

    private fun isAccessible(user: XdUser, groups: XdQuery<XdUserGroup>, users: XdQuery<XdUser>) =
        users.contains(user) ||
            groups.any(XdUserGroup::allUsersGroup eq true) ||
            groups.intersect(user.groups).isNotEmpty

    private fun userInGroup(group: XdUserGroup?, xdUser: XdUser): Boolean {
        // A null group yields false without asking the user.
        return group != null && xdUser.isInGroup(group)
    }
}
