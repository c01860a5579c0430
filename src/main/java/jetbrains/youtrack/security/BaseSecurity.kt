package jetbrains.youtrack.security

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.DefaultPermissionScheme
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.Security
import jetbrains.youtrack.core.user.PasswordGenerator
import jetbrains.youtrack.persistent.security.XdUserRole
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * What every security implementation keeps in the local store alike: the root and guest accounts, group membership
 * and the roles of the initial permission scheme.
 */
abstract class BaseSecurity : Security {
    abstract override fun getProjects(user: XdUser, permission: Permission, includeArchived: Boolean): MutableList<XdProject>

    override val root: XdUser
        get() = XdUser.findRoot() ?: throw IllegalStateException("There is no root user")

    /**
     * Created on first use, with a password nobody knows.
     */
    override val guest: XdUser
        get() = XdUser.findUser(XdUser.GUEST_LOGIN) ?: XdUser.new {
            login = XdUser.GUEST_LOGIN
            fullName = "Guest"
            PasswordGenerator.generateFor(this)
        }

    override fun createRoot(login: String, password: String, fullName: String) {
        XdUser.new {
            this.login = login
            this.fullName = fullName
            root = true
            PasswordGenerator.setFor(this, password)
        }
    }

    /**
     * Gives the root account the login and password back and lifts a ban; creates it when there is none.
     */
    override fun restoreRoot(login: String, password: String) {
        val user = XdUser.findRoot() ?: return createRoot(login, password, login)
        user.login = login
        user.banned = false
        PasswordGenerator.setFor(user, password)
    }

    /**
     * One role a permission group (with the permissions of the store that have the group's keys), then the users
     * and groups of the scheme with their roles.
     */
    override fun initPermissionScheme(dps: DefaultPermissionScheme) {
        val roles = dps.permissionGroups.mapValues { (name, info) ->
            val role = XdRole.query(XdRole::name eq name).firstOrNull() ?: XdRole.new(XdBaseRole.keyFromName(name, true), name)
            role.description = info.description
            info.permissions.forEach { permission ->
                XdPermission.query(XdPermission::key eq permission.key).firstOrNull()?.let { role.permissions.add(it) }
            }
            role
        }
        fun grant(permissionGroup: String?, init: XdUserRole.() -> Unit) {
            roles[permissionGroup]?.let { role -> XdUserRole.new { this.role = role; init() } }
        }
        dps.users.forEach { (login, info) ->
            val user = XdUser.findUser(login) ?: XdUser.new {
                this.login = login
                fullName = info.fullName
                PasswordGenerator.setFor(this, info.password)
            }
            user.banned = info.banned
            grant(info.permissionGroup) { this.user = user }
        }
        dps.userGroups.forEach { (name, info) ->
            val group = XdUserGroup.find(name) ?: XdUserGroup.new(name)
            group.description = info.description
            group.addNewUser = info.addNewUsers
            grant(info.permissionGroup) { userGroup = group }
        }
        grant(dps.allUsersGroupPermissionGroup) {
            userGroup = XdUserGroup.query(XdUserGroup::allUsersGroup eq true).firstOrNull()
                    ?: XdUserGroup.newAllUsersGroup(XdUserGroup.allUsersGroupInLocale)
        }
    }

    /**
     * The All Users group holds every user without links.
     */
    override fun addUserToUserGroup(user: XdUser, userGroup: XdUserGroup) {
        if (!userGroup.allUsersGroup) userGroup.users.add(user)
    }

    override fun removeUserFromUserGroup(user: XdUser, userGroup: XdUserGroup) {
        userGroup.users.remove(user)
    }
}
