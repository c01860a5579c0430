/*
 * Stores dashboards and their shares, and decides each caller's access in one function, accessTo,
 * which the security object, the dashboard wrapper and the DAO all go through. A user's favorite
 * flag and ordinal live on separate user-dashboard link entities, which are looked up for the
 * current principal. Each share is a permission entity that links a dashboard to a user, group or
 * team and is wrapped by the kind of its principal. The query executor is built on the same
 * security, so listings show only readable dashboards.
 */
package jetbrains.jetpass.dao.dnq.api.dashboard

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.api.dashboard.Dashboard
import jetbrains.jetpass.api.dashboard.DashboardPermission
import jetbrains.jetpass.api.dashboard.ProjectTeamDashboardPermission
import jetbrains.jetpass.api.dashboard.UserDashboardPermission
import jetbrains.jetpass.api.dashboard.UserGroupDashboardPermission
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.api.dashboard.DashboardDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.JetPassMutableDAO
import jetbrains.jetpass.dao.dnq.api.JetPassUUIDItem
import jetbrains.jetpass.dao.dnq.api.checkUpdatable
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.api.security.checkPermission
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.dao.dnq.api.security.xdPrincipal
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.service.api.builtin.BuiltinOperation
import jetbrains.jetpass.service.api.builtin.BuiltinPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdGuestUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserDashboard
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

/**
 * The dashboards: each is read by its owner and by the users, groups, teams and services it is shared with, and
 * changed by its owner and by those it is shared with for update ([BuiltinOperation.UPDATE]). The hub's low-level
 * permissions pass every check. Favorite and order are those of the current user.
 */
class JetPassDashboardDAO(container: JetPassDAOContainer) : JetPassMutableDAO<Dashboard, XdDashboard>(container), DashboardDAO {
    override val entityType = XdDashboard

    override val apiType: Class<Dashboard> = Dashboard::class.java

    /**
     * A single instance is kept so that updateEntity can call its canDelete directly as well as
     * reach it through security.
     */
    private val dashboardSecurity = JetPassDashboardSecurity()

    override val security: Security<XdDashboard> get() = dashboardSecurity

    override val queryExecutor = QueryExecutor(XdDashboard, security)

    override fun wrapEntity(xd: XdDashboard): Dashboard = JetPassDashboard(xd, container)

    override fun resolveOrNull(id: String): XdDashboard? = XdDashboard.resolve(id)

    /**
     * Only a principal that is a user entity may create; any other principal, or none, gets false.
     */
    override fun canCreate(item: Dashboard?): Boolean = currentUser() != null

    /**
     * The new dashboard belongs to the current user and comes into the user's list.
     */
    override fun createEntity(item: Dashboard): XdDashboard {
        val owner = currentUser()
        // A missing name is stored as empty. The creator's link is made with favorite defaulting
        // to true; when there is no owner, no link is made.
        return XdDashboard.new(item.name ?: "", owner, item.data).also { xd ->
            if (owner != null) XdUserDashboard.getOrCreate(owner, xd, item.isFavorite ?: true)
        }
    }

    /**
     * Writes the fields the item carries; a null field leaves the stored value. Favorite and ordinal are kept for
     * the current user.
     */
    override fun updateEntity(xd: XdDashboard, item: Dashboard) {
        // An entity that createEntity has just made skips the update check.
        if (!xd.isNew) xd.checkUpdatable(this)
        item.name?.let { xd.name = it }
        item.data?.let { xd.json = it }
        // The owner changes only on a new dashboard or for a caller who may delete it, which means
        // the owner or a low-level admin; for anyone else a given owner is ignored without an
        // error.
        item.owner?.takeIf { xd.isNew || dashboardSecurity.canDelete(xd) }?.let { xd.owner = container.jetPassUserDAO.resolve(it) }
        val user = currentUser() ?: return
        // When no user is current, or the item carries neither a favorite nor an ordinal, only the
        // shared fields are written.
        if (item.isFavorite == null && item.ordinal == null) return
        // The default of true is used only when the link is created; an explicit favorite is set
        // on the next line.
        val userDashboard = XdUserDashboard.getOrCreate(user, xd, item.isFavorite ?: true)
        item.isFavorite?.let { userDashboard.favorite = it }
        item.ordinal?.let {
            userDashboard.ordinal = it
            // Only a change of ordinal calls normalizeOrder, with this link passed in; changing
            // favorite alone leaves the order untouched.
            XdUserDashboard.normalizeOrder(user, userDashboard)
        }
    }

    /**
     * The first dashboard in the guest's list, when the caller may read it.
     */
    override fun getGuestDashboard(): Dashboard? = daoTransaction(container, false) {
        // The lowest ordinal in the guest's list is the first. The result is null when there is no
        // guest, the list is empty, or the caller cannot read that dashboard.
        XdRoots.getGuest()?.dashboards?.sortedBy(XdUserDashboard::ordinal)?.firstOrNull()?.reference?.wrapIfCanReadOrNull(this)
    }

    override fun addPermission(dashboard: Dashboard, permission: DashboardPermission): DashboardPermission = daoTransaction(container, false) {
        // Changing shares requires update access to the dashboard.
        val xd = resolve(dashboard, checkReadable = true, checkUpdatable = true)
        val principal = principalOf(permission)
        // An existing share for the same principal is reused, so adding twice changes the level
        // instead of making a second share.
        val xdPermission = XdDashboardPermission.query((XdDashboardPermission::reference eq xd) and (XdDashboardPermission::principal eq principal)).firstOrNull()
            ?: XdDashboardPermission.new {
                initUUID()
                reference = xd
                this.principal = principal
            }
        // A share given without a level is stored as READ.
        xdPermission.permission = permission.permission ?: BuiltinOperation.READ
        wrapPermission(xdPermission)
    }

    override fun removePermission(dashboard: Dashboard, permission: DashboardPermission) {
        daoTransaction(container, false) {
            // The permission must belong to this dashboard; otherwise resolvePermission reports it
            // as not found.
            resolvePermission(resolve(dashboard, checkReadable = true, checkUpdatable = true), permission).delete()
        }
    }

    override fun updatePermission(dashboard: Dashboard, oldDashboardPermission: DashboardPermission, newDashboardPermission: DashboardPermission) {
        daoTransaction(container, false) {
            val xdPermission = resolvePermission(resolve(dashboard, checkReadable = true, checkUpdatable = true), oldDashboardPermission)
            // A null level leaves the stored level unchanged.
            newDashboardPermission.permission?.let { xdPermission.permission = it }
        }
    }

    /**
     * Orders the current user's dashboards as given; the others follow in their former order.
     */
    override fun orderDashboards(dashboards: Iterable<Dashboard>) {
        daoTransaction(container, false) {
            // Without a user principal the call fails with a not-found error for User that carries
            // a null id.
            val user = currentUser() ?: throw ItemNotFoundException(User::class.java.simpleName, null)
            // Every listed dashboard must be readable by the caller before the order is applied.
            XdUserDashboard.order(user, dashboards.map { resolve(it, checkReadable = true) })
        }
    }

    /**
     * Teams are tested before groups. Any principal that is neither is wrapped as a user
     * permission.
     */
    internal fun wrapPermission(xd: XdDashboardPermission): DashboardPermission = when (xd.principal) {
        is XdProjectTeam -> JetPassProjectTeamDashboardPermission(xd, container)
        is XdBaseUserGroup -> JetPassUserGroupDashboardPermission(xd, container)
        else -> JetPassUserDashboardPermission(xd, container)
    }

    /**
     * A permission that belongs to another dashboard, or a permission without an id, is reported
     * as not found.
     */
    private fun resolvePermission(xd: XdDashboard, permission: DashboardPermission): XdDashboardPermission =
        permission.id?.let { XdDashboardPermission.resolve(it) }?.takeIf { it.reference == xd }
            ?: throw ItemNotFoundException(DashboardPermission::class.java.simpleName, permission.id)

    /**
     * Each kind resolves through its own DAO. Groups go through the delegating DAO, so a project
     * team's id also works as a group id. An unresolved principal throws with the permission's id.
     */
    private fun principalOf(permission: DashboardPermission): XdAuthorityHolder = when (permission) {
        is UserDashboardPermission -> permission.user?.let { container.jetPassUserDAO.resolve(it) }
        is ProjectTeamDashboardPermission -> permission.projectTeam?.id?.let { container.jetPassProjectTeamDAO.resolveOrNull(it) }
        is UserGroupDashboardPermission -> permission.userGroup?.id?.let { container.jetPassUserGroupDelegatingDAO.resolveOrNull(it) }
        else -> null
    } ?: throw ItemNotFoundException("Principal", permission.id)
}

/**
 * Null when there is no principal or the principal is not a user entity.
 */
internal fun currentUser(): XdBaseUser? = hubPrincipalManager.xdPrincipal as? XdBaseUser

/**
 * The access of the current principal to the dashboard: [BuiltinOperation.UPDATE] for its owner, for the holder of
 * the low-level permission and where it is shared for update, [BuiltinOperation.READ] where it is shared otherwise,
 * null without access.
 */
internal fun accessTo(xd: XdDashboard): String? {
    // Checks run in order, and the first match wins: owner, full low-level permission, shares,
    // then read-only low-level permission. For example, a READ share through a group plus an
    // UPDATE share to the user gives UPDATE. A read-only admin with no share gets READ.
    val principal = hubPrincipalManager.xdPrincipal
    if (principal != null && principal == xd.owner) return BuiltinOperation.UPDATE
    if (hasPermission(BuiltinPermission.lowLevelJetPassAdminPermissionKey)) return BuiltinOperation.UPDATE
    // All shares of the dashboard are loaded and matched in memory; without a principal none
    // match, and a share without a level counts as READ.
    val shared = XdDashboardPermission.query(XdDashboardPermission::reference eq xd).asSequence()
        .filter { principal != null && it.principal.includes(principal) }
        .map { it.permission ?: BuiltinOperation.READ }
        .toList()
    return when {
        BuiltinOperation.UPDATE in shared -> BuiltinOperation.UPDATE
        shared.isNotEmpty() -> BuiltinOperation.READ
        hasPermission(BuiltinPermission.readLowLevelJetPassAdminPermissionKey) -> BuiltinOperation.READ
        else -> null
    }
}

/**
 * A dashboard shared with the guest is shared with everyone.
 */
private fun XdAuthorityHolder.includes(principal: XdAuthorityHolder): Boolean = when (this) {
    // A direct match comes first. A group or team matches only a user principal, and only one
    // among its transitive users.
    principal -> true
    is XdGuestUser -> true
    is XdBaseUserGroup -> principal is XdBaseUser && transitiveUsers.contains(principal)
    is XdProjectTeam -> principal is XdBaseUser && transitiveUsers.contains(principal)
    else -> false
}

internal class JetPassDashboardSecurity : Security<XdDashboard> {
    /**
     * The full flag plays no part here; reading needs only some access.
     */
    override fun canRead(xd: XdDashboard?, full: Boolean): Boolean = xd != null && accessTo(xd) != null

    override fun canUpdate(xd: XdDashboard?): Boolean = xd != null && accessTo(xd) == BuiltinOperation.UPDATE

    /**
     * Deleting is stricter than updating: shares never grant it. Only the owner or a holder of the
     * low-level permission may delete, and with no owner only the latter may.
     */
    override fun canDelete(xd: XdDashboard?): Boolean = xd != null &&
        ((xd.owner != null && currentUser() == xd.owner) || hasPermission(BuiltinPermission.lowLevelJetPassAdminPermissionKey))

    override fun filter(unsecured: XdQuery<out XdDashboard>): XdQuery<XdDashboard> =
        checkPermission(unsecured) {
            // The in-memory filter runs accessTo for every dashboard in the query and rebuilds a
            // query from those that pass; checkPermission decides whether this block is used.
            unsecured.asSequence().filter { canRead(it) }.map { it.entity }.asIterable().asQuery(XdDashboard)
        }
}

class JetPassDashboard(xd: XdDashboard, container: JetPassDAOContainer) : JetPassUUIDItem<XdDashboard>(xd, container), Dashboard {

    override fun getName(): String = transaction { xd.name }

    override fun getOwner(): User? = transaction { xd.owner?.wrapIfCanReadOrNull(container.jetPassUserDAO) }

    override fun getData(): String? = transaction { xd.json }

    /**
     * Returns the same value as getAccess.
     */
    override fun getPermission(): String? = getAccess()

    override fun getAccess(): String? = transaction { accessTo(xd) }

    override fun getPermissions(): Iterable<DashboardPermission> = transaction {
        XdDashboardPermission.query(XdDashboardPermission::reference eq xd).asSequence()
            .map { container.jetPassDashboardDAO.wrapPermission(it) }.toList()
    }

    /**
     * Null when no user is current or the current user has no link to this dashboard.
     */
    override fun isFavorite(): Boolean? = transaction { userDashboard()?.favorite }

    override fun getOrdinal(): Int? = transaction { userDashboard()?.ordinal }

    private fun userDashboard(): XdUserDashboard? = currentUser()?.let { user ->
        XdUserDashboard.query((XdUserDashboard::user eq user) and (XdUserDashboard::reference eq xd)).firstOrNull()
    }
}

/**
 * A share of a dashboard; [getPermission] is its level.
 */
abstract class JetPassDashboardPermission(xd: XdDashboardPermission, container: JetPassDAOContainer) :
    JetPassUUIDItem<XdDashboardPermission>(xd, container), DashboardPermission {

    /**
     * A share stored without a level reads as READ, the same default that addPermission writes.
     */
    override fun getPermission(): String = transaction { xd.permission ?: BuiltinOperation.READ }
}

class JetPassUserDashboardPermission(xd: XdDashboardPermission, container: JetPassDAOContainer) :
    JetPassDashboardPermission(xd, container), UserDashboardPermission {

    /**
     * Null when the principal is not a user entity or the caller cannot read that user.
     */
    override fun getUser(): User? = transaction { (xd.principal as? XdBaseUser)?.wrapIfCanReadOrNull(container.jetPassUserDAO) }
}
