package jetbrains.youtrack.persistent

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.watch.RuleType
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1

/**
 * An issue folder that a user owns (a tag, a saved search). The owner may share it with a group to read
 * ([visibleFor]) and with a group to change ([updateableBy]).
 */
abstract class XdWatchFolder(entity: Entity) : XdIssueFolder(entity) {
    companion object : XdNaturalEntityType<XdWatchFolder>("WatchFolder", LegacyStoreContainer) {
        private val INVALID_CHARS = Regex("[{}\\r\\n\\t]")

        /**
         * The name without the characters that a folder name cannot hold (braces, line breaks, tabs), trimmed.
         */
        fun toValidName(name: String): String = name.replace(INVALID_CHARS, " ").trim()

        /**
         * The name, or the name with the first free number appended ("Backlog 2") when a folder has it already.
         */
        fun toUniqueName(name: String): String {
            val taken = all().asSequence().map { it.name }.toSet()
            if (name !in taken) {
                return name
            }
            return generateSequence(2) { it + 1 }.map { "$name $it" }.first { it !in taken }
        }
    }

    var owner: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
    var visibleFor: XdUserGroup? by xdLink0_1(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)
    var updateableBy: XdUserGroup? by xdLink0_1(XdUserGroup, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * The group the folder is shared with for reading ([visibleFor]); empty when there is none.
     */
    val permittedReadUserGroups: XdQuery<XdUserGroup> get() = XdUserGroup.queryOf(visibleFor)

    /**
     * The group the folder is shared with for changing ([updateableBy]); empty when there is none.
     */
    val permittedUpdateUserGroups: XdQuery<XdUserGroup> get() = XdUserGroup.queryOf(updateableBy)

    val pinnedBy: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * The users' rules of watching this folder.
     */
    val watchRules: XdQuery<XdWatchRule> get() = XdWatchRule.query(XdWatchRule::watchFolder eq this)

    override val queryProjects: XdQuery<XdProject> get() = XdProject.all()

    override fun isPinned(user: XdUser): Boolean = pinnedBy.contains(user)

    override fun setPinned(user: XdUser, value: Boolean) {
        if (value) pinnedBy.add(user) else pinnedBy.remove(user)
    }

    /**
     * The owner may do everything; others may read it through [visibleFor] and change it through [updateableBy].
     */
    override fun isAccessible(operation: Operation, user: XdUser): Boolean {
        if (user == owner || user.isSystem) {
            return true
        }
        return when (operation) {
            Operation.READ -> isMember(user, visibleFor) || isMember(user, updateableBy)
            Operation.UPDATE -> isMember(user, updateableBy)
            Operation.SHARE -> isMember(user, updateableBy) && user.hasPermission(Permission.SHARE_WATCH_FOLDER)
            else -> false
        }
    }

    /**
     * Whether the user may read the folder; by default the logged-in user.
     */
    fun isVisible(user: XdUser = xdLoggedInUser): Boolean = isAccessible(Operation.READ, user)

    /**
     * Lets the members of the group read the folder; null shares it with no one.
     */
    fun shareWith(group: XdUserGroup?) {
        visibleFor = group
    }

    /**
     * Lets the members of the group change the folder; null shares it with no one.
     */
    fun shareUpdateWith(group: XdUserGroup?) {
        updateableBy = group
    }

    /**
     * Sets or clears the rule's bit in the user's watch rule of this folder, made when the user has none.
     */
    fun setWatched(user: XdUser, ruleType: RuleType, value: Boolean) {
        val rule = watchRules.query(XdWatchRule::owner eq user).firstOrNull()
            ?: XdWatchRule.new { owner = user; watchFolder = this@XdWatchFolder }
        rule.mask = ruleType.set(rule.mask, value)
    }

    private fun isMember(user: XdUser, group: XdUserGroup?): Boolean = group != null && user.isInGroup(group)
}
