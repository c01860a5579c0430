/*
 * Defines the singleton root entity whose roots collection holds user groups. On first
 * initialization it creates the all-users group under itself, and the companion exposes a query
 * over that group.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.xdAllUsersGroup

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.singleton.XdSingletonEntityType
import kotlinx.dnq.xdChildren0_N

class XdUserGroupRoot(entity: Entity) : XdEntity(entity) {
    val roots: XdMutableQuery<XdUserGroup> by xdChildren0_N(XdUserGroup::root)

    companion object : XdSingletonEntityType<XdUserGroupRoot>("UserGroupRoot", LegacyStoreContainer) {
        override fun XdUserGroupRoot.initSingleton() {
            val ug = XdUserGroup.newAllUsersGroup(localizer.getDefaultMsg("youtrack.group.all_users_name"))
            // Setting the group's parent link places it in this root's roots collection.
            ug.root = this
        }

        // Wraps only the single xdAllUsersGroup value in a query, not every stored group.
        fun getAllUserGroups(): XdQuery<XdUserGroup> = queryOf(XdUserGroup, xdAllUsersGroup)
    }
}
