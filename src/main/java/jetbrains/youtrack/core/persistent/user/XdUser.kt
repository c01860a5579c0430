/*
 * Maps the "User" entity of the legacy store to a DNQ entity with login, credential, contact and
 * flag properties, plus links to groups, draft issues and issues the user may see. The companion's
 * lookups read from the current persistent session and wrap the results in the current transient
 * session, so they need an open transaction. On flush, beforeFlush checks login changes and fills
 * in a missing full name. Permission questions go to the security and permissionAux helpers.
 * register stamps the creation time, passes the user to the registration handlers bean, then
 * writes to the security logger.
 */
package jetbrains.youtrack.core.persistent.user

import java.util.Locale

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.pojo.api.authority.profile.LoginUtils
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.teamsys.dnq.runtime.queries.QueryOperations
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.SecretProviderEntity
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.permissionAux
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.user.UserRegistrationHandlers

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.XdNaturalWrapper
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.toXd
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp

import mu.KLoggable
import mu.KLogger

@ApiClass
@ApiDoc("Represents a user account in YouTrack.")
open class XdUser(entity: Entity) : XdEntity(entity), SecretProviderEntity {
    companion object : XdNaturalEntityType<XdUser>("User", LegacyStoreContainer), XdNaturalWrapper, KLoggable {
        const val GUEST_LOGIN = "guest"

        override fun naturalWrap(entity: Entity) = XdUser(entity)

        /**
         * The init block is not handed to the base factory as is: it is wrapped in
         * XdUserCompanionNewClosure first.
         */
        override fun new(init: XdUser.() -> Unit): XdUser = super.new(XdUserCompanionNewClosure(init))

        /**
         * Each read builds a fresh query over every "User" entity, wrapped in the current
         * transient session.
         */
        val allUsers: XdQuery<XdUser>
            get() {
                val currentTransientSession = DnqUtils.getCurrentTransientSession()
                val all = DnqUtils.getCurrentPersistentSession().getAll("User")
                return currentTransientSession.createPersistentEntityIterableWrapper(all).asQuery(XdUser)
            }

        override val logger = logger()
        val securityLogger = logger("security")

        /**
         * Matches the "login" property exactly and returns the first hit, or null when nothing
         * matches. Because login is unique, at most one hit is expected.
         */
        fun findUser(login: String): XdUser? {
            val currentTransientSession = DnqUtils.getCurrentTransientSession()
            val iterable = DnqUtils.getCurrentPersistentSession().find("User", "login", login)
            return QueryOperations.getFirst(currentTransientSession.createPersistentEntityIterableWrapper(iterable))?.toXd<XdUser>()
        }

        /**
         * Returns null when no user has the root flag set.
         */
        fun findRoot(): XdUser? = XdUser.query(XdUser::root eq true).firstOrNull()
    }

    @ApiDoc("The login of the user.")
    var login by xdRequiredStringProp<XdUser>(unique = true, default = { _, _ -> "<no user>" })

    var password by xdRequiredStringProp<XdUser>()

    var salt by xdRequiredStringProp<XdUser>()

    @ApiDoc("The email address of the user.")
    var email by xdStringProp<XdUser>()

    @ApiDoc("The full name of the user as seen in their profile.")
    var fullName by xdRequiredStringProp<XdUser>()

    var jabberAccountName by xdStringProp<XdUser>()

    /**
     * Deleting a user also deletes its draft issues. Deleting an issue only clears the link.
     */
    val draftIssues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue::draftOwner, dbPropertyName = "draft", dbOppositePropertyName = "draftOwner", onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    var banned by xdBooleanProp<XdUser>()

    override var secret by xdRequiredStringProp<XdUser>()

    var root by xdBooleanProp<XdUser>()

    /**
     * With the FAIL policy, deleting a user fails while it still links to any group. Deleting a
     * group just clears the link.
     */
    val groups: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::users, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.CLEAR)

    val visibleIssues: XdMutableQuery<XdIssue> by xdLink0_N(XdIssue::permittedUser, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.CLEAR)

    var registered by xdLongProp<XdUser>()

    /**
     * Only the login is compared, so whichever account holds the login "guest" is treated as the
     * guest.
     */
    val isGuest: Boolean
        get() = login == GUEST_LOGIN

    open val isSystem: Boolean
        get() = false

    open val isService: Boolean
        get() = false

    /**
     * Subclasses that override isSystem or isService change this result too.
     */
    open fun hasSearchRequest(): Boolean = !isGuest && !isSystem && !isService

    /**
     * For example, full name "Ann Lee" with login "alee" gives "Ann Lee (alee)". An empty full
     * name gives just "alee".
     */
    open val visibleNameWithLogin: String
        get() = if (fullName.isEmpty()) {
            login
        } else {
            "$fullName ($login)"
        }

    /**
     * The email, when present, is appended after a single space.
     */
    open val visibleNameWithEmail: String
        get() = if (email.isNullOrEmpty()) {
            visibleNameWithLogin
        } else {
            "$visibleNameWithLogin $email"
        }

    open val visibleName: String
        get() = if (fullName.isEmpty()) {
            login
        } else {
            fullName
        }

    open val userGroupsExcludingAllUserGroups: XdQuery<XdUserGroup>
        get() = groups

    /**
     * The guest check reads the old login value, so renaming the guest away fails even when the
     * new login is valid. The login format is checked only for new users or changed logins, so
     * unrelated edits to existing users skip it. getSafe is used because a new entity's required
     * full name may not be set yet.
     */
    override fun beforeFlush() {
        // the guest account must not be renamed
        if (!isNew && getOldValue(XdUser::login) == GUEST_LOGIN && hasChanges(XdUser::login)) {
            throw ConstraintsValidationException(UserConstraintValidationException(
                    localizer.localizedMsg("User.The_operation_is_prohibited_for_guest"), entity))
        }

        if (!isSystem && !isService && !LoginUtils.isValidLogin(login) && (isNew || hasChanges(XdUser::login))) {
            throw ConstraintsValidationException(UserConstraintValidationException(
                    localizer.localizedMsg("User.{0}_is_not_a_valid_user_login", login), entity))
        }

        // fall back to the login when no full name is set
        if (isNew || hasChanges(XdUser::fullName)) {
            if (getSafe(XdUser::fullName).isNullOrEmpty()) {
                fullName = login
            }
        }
    }

    /**
     * A user may act on its own account or needs permission on the User type. Even then, the root
     * user can never be deleted, not even by itself.
     */
    open fun isAccessible(operation: Operation, user: XdUser): Boolean =
            (user == this || user.hasPermission(XdUser.entityType, operation))
                    && (operation != Operation.DELETE || !root)

    /**
     * Every listed project must grant the permission. With no projects passed, all() returns true.
     */
    open fun hasPermissionInProject(permission: Permission, vararg project: XdProject): Boolean =
            project.all { security.hasPermission(this@XdUser, permission, it) }

    open fun hasPermission(entityType: String, operation: Operation, project: XdProject): Boolean {
        val permission = permissionAux.findPermission(entityType, operation)
        return hasPermissionInProject(permission, project)
    }

    open fun hasPermission(permission: Permission) = security.hasPermission(this, permission)

    open fun hasPermission(persistentClassName: String, operation: Operation): Boolean =
            hasPermission(permissionAux.findPermission(persistentClassName, operation))

    /**
     * A group flagged allUsersGroup counts as containing everyone, without any explicit link.
     */
    open fun isInGroup(group: XdUserGroup): Boolean =
            group.allUsersGroup || groups.contains(group)

    fun register() {
        // The timestamp is set before the handlers run, so they already see it.
        registered = System.currentTimeMillis()
        val name = UserRegistrationHandlers::class.java.simpleName
        // The bean name is the class's simple name with its first letter lowercased,
        // "UserRegistrationHandlers" becoming "userRegistrationHandlers". The cast throws if that
        // bean has another type.
        ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1))
            .let { it as UserRegistrationHandlers }.register(this)
        securityLogger.info("user $login created")
    }
}
