/*
 * Defines a user type whose permission, group-membership and access checks grant everything, and
 * whose group set is every XdUserGroup rather than its own memberships. The companion maps stored
 * "SuperUser" entities to this class. Its doInit stamps the registration time and passes the user
 * to the registration handler bean. XdSystemUser runs that setup while creating new entities.
 */
package jetbrains.youtrack.core.persistent.user

import java.util.Locale
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.annotations.ApiJsDocIgnore
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.user.UserRegistrationHandlers
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.query.XdQuery

@ApiDoc("User granted with all permissions and excluded from license checks. Serves as a base for auxiliary system and service accounts, which are invisible for reguslar user.")
@ApiJsDocIgnore
@ApiClass
open class XdSuperUser(entity: Entity) : XdUser(entity) {
    /**
     * Returns the query over all groups, so code that reads this property sees every group, not
     * just the groups the user was added to.
     */
    override val userGroupsExcludingAllUserGroups: XdQuery<XdUserGroup>
        get() = XdUserGroup.all()

    /**
     * This check and the four below ignore their arguments and return true, even when no project
     * is passed.
     */
    override fun hasPermissionInProject(permission: Permission, vararg project: XdProject): Boolean {
        return true
    }

    override fun hasPermission(permission: Permission): Boolean {
        return true
    }

    override fun hasPermission(persistentClassName: String, operation: Operation): Boolean {
        return true
    }

    override fun isInGroup(group: XdUserGroup): Boolean {
        return true
    }

    override fun isAccessible(operation: Operation, user: XdUser): Boolean {
        return true
    }

    companion object : XdNaturalEntityType<XdSuperUser>("SuperUser", LegacyStoreContainer), XdNaturalWrapper {
        fun XdSuperUser.doInit() {
            // Stored as wall-clock milliseconds and set before the handlers are called.
            registered = System.currentTimeMillis()
            // bean name is the handler class name with a lower-case first letter
            val name: String = UserRegistrationHandlers::class.java.simpleName
            // Example: UserRegistrationHandlers gives "u", so the lookup key is
            // userRegistrationHandlers; Locale.ROOT keeps the lowercasing independent of the
            // default locale.
            val firstChar: String = name.take(1).toLowerCase(Locale.ROOT)
            (ServiceLocator.getBean(firstChar + name.drop(1)) as UserRegistrationHandlers).register(this)
        }

        override fun naturalWrap(entity: Entity): XdSuperUser = XdSuperUser(entity)
    }
}
