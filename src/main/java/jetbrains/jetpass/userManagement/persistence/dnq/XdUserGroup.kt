/*
 * Stores a user group that sits in a parent hierarchy, can absorb other groups, and rejects cycles
 * in that hierarchy. New groups start under XdRoots.rootUserGroup, and subgroups move between
 * parents through setParent or parentGroup. Merging passes each absorbed group to
 * groupMergeHandlers and deletes it before this group takes the new field values. Before each
 * flush, a removed group's subgroups are reparented and the parent chain is checked.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.exceptions.ConstraintsValidationException
import jetbrains.exodus.database.exceptions.UserConstraintValidationException
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.spring.bean
import jetbrains.jetpass.userManagement.persistence.merge.group.GroupMergeHandlers
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdParent

private val groupMergeHandlers by bean<GroupMergeHandlers>()

class XdUserGroup(entity: Entity) : XdBaseUserGroup(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdUserGroup>("JPUserGroup") {
        fun new(name: String?): XdUserGroup = new {
            init(name)
            parentGroup = XdRoots.rootUserGroup
        }
    }

    override var parentGroup: XdBaseUserGroup by xdParent(XdBaseUserGroup::subGroups)

    override val parentsRequireTwoFactorAuthentication: Boolean
        get() = parentGroups.any { it.requiredTwoFactorAuthentication }

    override fun beforeFlush() {
        super.beforeFlush()
        // When this group is removed, its subgroups move to XdAllUsersGroup.instance; the cycle
        // check runs in either case.
        if (isRemoved) {
            subGroups.asSequence().forEach {
                it.setParent(XdAllUsersGroup.instance)
            }
        }
        assertNoSubGroupsCyclesWereIntroduced()
    }

    fun merge(
        others: Iterable<XdUserGroup>,
        name: String?,
        description: String?,
        autoJoin: Boolean?,
        required2FA: Boolean?,
        project: XdProject?,
        parentGroup: XdBaseUserGroup?,
    ) {
        // With no groups to absorb, nothing changes, not even the name or the 2FA flag.
        if (others.none()) {
            return
        }
        // If the target name belongs to an absorbed group, that group's icon replaces this one's:
        // ours is deleted, and theirs is moved over and cleared on the absorbed group before it is
        // merged.
        if (!name.isNullOrEmpty() && name != this.name) {
            others.firstOrNull {
                it.name == name
            }?.also {
                icon?.delete()
                icon = it.icon
                it.icon = null
            }
        }
        others.forEach {
            merge(it)
        }
        if (!name.isNullOrEmpty()) {
            this.name = name
        }
        if (!description.isNullOrEmpty()) {
            this.description = description
        }
        if (autoJoin != null) {
            this.autoJoin = autoJoin
        }
        // Unlike the other fields, the 2FA flag is always overwritten, and a null argument turns
        // it off.
        requiredTwoFactorAuthentication = required2FA ?: false
        if (project != null) {
            this.project = project
        }
        if (parentGroup != null) {
            this.parentGroup = parentGroup
        }
    }

    // The handlers run on the removed group first; only then is it deleted, with this group as
    // successor.
    private fun merge(removed: XdUserGroup) {
        groupMergeHandlers.merge(removed, this)
        removed.delete(this, XdMergeAction.MERGE)
    }

    override fun addUser(user: XdBaseUser) {
        users.add(user)
    }

    override fun removeUser(user: XdBaseUser) {
        users.remove(user)
    }

    override fun addSubGroup(group: XdBaseUserGroup) {
        if (group is XdUserGroup) {
            group.setParent(this)
        }
    }

    override fun removeSubGroup(group: XdBaseUserGroup) {
        // Only a direct child is detached, and it goes back under the root group.
        if (group is XdUserGroup && group.parentGroup == this) {
            group.parentGroup = XdRoots.rootUserGroup
        }
    }

    override fun setParent(group: XdBaseUserGroup?) {
        // Null and the current parent are ignored, so parentGroup is not reassigned for them.
        if (group != null && parentGroup != group) {
            parentGroup = group
        }
    }

    override fun delete(successor: XdUUIDObject?, action: XdMergeAction) {
        XdRoots.rootUserGroup.let { allUsersGroup ->
            subGroups.asSequence().forEach {
                it.setParent(allUsersGroup)
            }
        }
        // Flushes the reparented subgroups before the base deletion runs.
        DnqUtils.currentTransientSession.flush()
        super.delete(successor, action)
    }

    /**
     * Makes sure group inclusion is acyclic.
     */
    fun assertNoSubGroupsCyclesWereIntroduced() {
        // Runs only when the hierarchy links changed. The walk stops at the first parent that is
        // not an XdUserGroup. A revisited group closes the path, so A under B under A reports "A →
        // B → A".
        if (hasChanges(XdUserGroup::subGroups) || hasChanges(XdUserGroup::parentGroup)) {
            val path = arrayListOf<Any>()
            var cur: Any = this
            while (cur is XdUserGroup) {
                if (cur in path) {
                    path += cur
                    val message =
                        "Group inclusion cycle detected: " + path.joinToString(separator = " \u2192 ", transform = { (it as XdUserGroup).name })
                    throw ConstraintsValidationException(
                        if (isRemoved) UserConstraintValidationException(message)
                        else UserConstraintValidationException(message, entity as TransientEntity)
                    )
                }
                path += cur
                cur = cur.parentGroup
            }
        }
    }
}
