/*
 * Defines a persisted user group entity whose companion creates, finds and localizes groups.
 * Groups made through new_ or new are added to the roots of XdUserGroupRoot.get(), marked as not
 * the all-users group, and logged to the security log. newAllUsersGroup skips that override and
 * sets only the name and the all-users flag. Membership is read through getAggregatedUsers, which
 * returns every user for the all-users group, and the destructor refuses to delete that group.
 */
package jetbrains.youtrack.core.persistent.user

import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.annotations.ApiClass
import jetbrains.youtrack.core.annotations.ApiDoc
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.service.ServerLocaleProvider
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.util.getSafe
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.apache.commons.logging.LogFactory

@ApiClass
@ApiDoc("Represents a group of users.")
class XdUserGroup(entity: Entity) : XdEntity(entity) {

    companion object : XdNaturalEntityType<XdUserGroup>("UserGroup", LegacyStoreContainer) {
        internal val securityLog = LogFactory.getLog("security")

        /**
         * The flag is cleared before init, so a caller's init can still override it. The log line
         * runs after init, so it includes the name that init sets, read through getSafe.
         */
        override fun new_(init: XdUserGroup.() -> Unit): XdUserGroup {
            return super.new_({
                XdUserGroupRoot.get().roots.add(this)
                allUsersGroup = false
                init()
                securityLog.info("User group ${getSafe(XdUserGroup::name)} created")
            })
        }

        fun new(name: String, init: XdUserGroup.() -> Unit = {}): XdUserGroup {
            return new_ { this.name = name; init() }
        }

        /**
         * Calling super.new_ bypasses the override above, so this group is neither added to the
         * root's roots nor logged.
         */
        fun newAllUsersGroup(name: String) = super.new_ {
            this.name = name
            allUsersGroup = true
        }

        fun find(name: String): XdUserGroup? {
            return query(XdUserGroup::name eq name).firstOrNull()
        }

        val allUsersGroupInLocale: String
            get() {
                // The bean lookup and localization run again on every access; the result is not
                // cached.
                return localizer.getMsgInLocale("youtrack.group.all_users_name", (ServiceLocator.getBean("serverLocaleProvider") as ServerLocaleProvider).serverLocale)
            }
    }

    // Defaults to the localized name of the All Users group
    @ApiDoc("The name of the group.")
    var name by xdRequiredStringProp(unique = true, default = { _, _ -> allUsersGroupInLocale })

    @ApiDoc("The description of the group.")
    var description by xdStringProp()

    val users by xdLink0_N(XdUser::groups)

    var root by xdParent(XdUserGroupRoot::roots)

    /**
     * CLEAR on both ends means that deleting a group or an issue only removes the link between
     * them, never the other entity.
     */
    val securedIssues by xdLink0_N(XdIssue::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

    @ApiDoc("If the group is the All Users group, this property is `true`.")
    var allUsersGroup by xdBooleanProp()

    @ApiDoc("If the auto-join option is enabled for the group, this property is `true`.")
    var addNewUser by xdBooleanProp()

    override fun destructor() {
        // Throwing before super.destructor leaves the group and its links in place.
        if (allUsersGroup) throw ConstraintsValidationException(UserConstraintValidationException("All Users group can't be deleted"))
        // For example, name "Dev" with no description logs "User group Dev deleted", and with
        // description "Core" it logs "User group Dev (Core) deleted".
        securityLog.info("User group ${name}${if (description == null) " deleted" else " (${description}) deleted"}")
        super.destructor()
    }

    fun getAggregatedUsers(): XdQuery<XdUser> =
            if (allUsersGroup) {
                XdUser.allUsers
            } else {
                users
            }

    /**
     * Counts through the aggregated query, so for the all-users group this is the count of all
     * users.
     */
    fun getUserCount(): Long = getAggregatedUsers().size().toLong()

    /**
     * The check is made against the entity type, not this instance, so it gives the same result
     * for every group.
     */
    fun isAccessible(operation: Operation, user: XdUser): Boolean {
        return user.hasPermission(entityType, operation)
    }

}
