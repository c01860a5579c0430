/*
 * Stores and edits user groups. Creation is checked against the project the incoming item names,
 * and a new group is always created as an XdUserGroup. Updates copy only the non-null fields of
 * the item. Membership, subgroup and merge calls each run in a daoTransaction: they first resolve
 * the groups with read and update checks, then change the links and return wrapped results.
 * Permission queries for a group are built by the shared permission cache.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.exodus.query.NodeBase
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.dao.api.authority.UserGroupDAO
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.daoTransaction
import jetbrains.jetpass.dao.dnq.api.resolveOrNull
import jetbrains.jetpass.dao.dnq.api.security.JetPassUserGroupSecurity
import jetbrains.jetpass.dao.dnq.query.QueryExecutor
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.eq
import kotlinx.dnq.util.getDBName

private val permissionCache: PermissionCache by bean()

/**
 * The user groups, the all-users group among them; a group is created in the project that the
 * item names (or globally) and asked for its permissions through the permission cache.
 */
class JetPassUserGroupDAO(container: JetPassDAOContainer) :
    JetPassAuthorityHolderMutableDAO<UserGroup, XdBaseUserGroup>(container), UserGroupDAO {

    override val entityType = XdBaseUserGroup

    override val apiType: Class<UserGroup> = UserGroup::class.java

    override val security = JetPassUserGroupSecurity()

    override val queryExecutor = QueryExecutor(XdBaseUserGroup, security)

    override fun wrapEntity(xd: XdBaseUserGroup): JetPassUserGroup = JetPassUserGroup(xd, container)

    override fun resolveOrNull(id: String): XdBaseUserGroup? = XdBaseUserGroup.resolve(id)

    override fun nameFilter(name: String): NodeBase = XdBaseUserGroup::name.getDBName() eq name

    override fun canCreate(item: UserGroup?): Boolean =
        security.canCreate(item?.project?.resolveOrNull(container.jetPassProjectDAO))

    // New groups are always XdUserGroup, created with the item's name.
    override fun createEntity(item: UserGroup): XdBaseUserGroup = XdUserGroup.new(item.name)

    /**
     * Writes the fields the item carries; a null field leaves the stored value.
     */
    override fun updateEntity(xd: XdBaseUserGroup, item: UserGroup) {
        item.name?.let { xd.name = it }
        item.description?.let { xd.description = it }
        // A project reference that does not resolve leaves the stored project unchanged.
        item.project?.resolveOrNull(container.jetPassProjectDAO)?.let { xd.project = it }
        // Auto-join and parent apply only to XdUserGroup; other group kinds ignore those fields.
        if (xd is XdUserGroup) {
            item.isAutoJoin?.let { xd.autoJoin = it }
            item.parent?.resolveOrNull(this)?.let { xd.setParent(it) }
        }
        item.isRequiredTwoFactorAuthentication?.let { xd.requiredTwoFactorAuthentication = it }
        super.updateEntity(xd, item)
    }

    // Permission queries for a group come from the shared cache, keyed by the group id.
    override fun getPermissionQuery(authorityHolderId: String): PermissionQuery = permissionCache.group(authorityHolderId)

    override fun addUser(userGroupId: String, userId: String): User = daoTransaction(container) {
        // The user needs only a read check, while the group needs both read and update rights.
        val xdUser = container.jetPassUserDAO.resolve(userId, checkReadable = true)
        resolve(userGroupId, checkReadable = true, checkUpdatable = true).addUser(xdUser)
        container.jetPassUserDAO.wrapEntity(xdUser)
    }

    override fun removeUser(userGroupId: String, userId: String) {
        daoTransaction(container) {
            // The user is resolved without a read check; only the group's rights are checked.
            resolve(userGroupId, checkReadable = true, checkUpdatable = true).removeUser(container.jetPassUserDAO.resolve(userId))
        }
    }

    override fun addSubgroup(parentGroupId: String, subgroupId: String): UserGroup = daoTransaction(container) {
        // Both groups must be readable and updatable; the subgroup is resolved first, so a failure
        // on it comes before any check on the parent.
        val subgroup = resolve(subgroupId, checkReadable = true, checkUpdatable = true)
        resolve(parentGroupId, checkReadable = true, checkUpdatable = true).addSubGroup(subgroup)
        wrapEntity(subgroup)
    }

    override fun removeSubgroup(parentGroupId: String, subgroupId: String) {
        daoTransaction(container) {
            // Only the parent group's rights are checked on removal.
            resolve(parentGroupId, checkReadable = true, checkUpdatable = true).removeSubGroup(resolve(subgroupId))
        }
    }

    override fun getRootUserGroup(): UserGroup = daoTransaction(container, false) { wrapEntity(XdRoots.rootUserGroup) }

    /**
     * The first group stays and takes in the others (see [XdUserGroup.merge]).
     */
    override fun merge(
        groups: Iterable<UserGroup>, name: String?, description: String?, autoJoin: Boolean?,
        requiredTwoFactorAuthentication: Boolean?, projectId: String?, parentGroupId: String?
    ): UserGroup = daoTransaction(container) {
        // Every group must be readable and updatable; a group that is not an XdUserGroup fails the
        // cast.
        val xdGroups = groups.map { resolve(it, checkReadable = true, checkUpdatable = true) as XdUserGroup }
        val staying = xdGroups.first()
        staying.merge(
            xdGroups.drop(1), name, description, autoJoin, requiredTwoFactorAuthentication,
            projectId?.let { container.jetPassProjectDAO.resolve(it, checkReadable = true) },
            parentGroupId?.let { resolve(it, checkReadable = true) }
        )
        wrapEntity(staying)
    }
}
