/*
 * Defines the shared base for persistent user groups: each group owns a resource record, a unique
 * name, a member set and a tree of subgroups. Queries such as transitiveUsers and transitiveTeams
 * combine the subgroup tree walk (closeSubGroupsReflective) with the ancestor chain
 * (ancestorGroups). Subclasses must call init after creation so the UUID, the counter and the
 * resource exist before the first flush. On each flush, beforeFlush keeps the resource in step
 * with the name, notifies teams and organizations of membership changes, maintains userCount up
 * the ancestor chain and re-checks 2FA for affected users.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.query.XdMutableQuery
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.core.lang.strippedName
import jetbrains.jetpass.dao.api.NotUniqueFieldException
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlinx.dnq.link.OnDeletePolicy.CASCADE
import kotlinx.dnq.link.OnDeletePolicy.CLEAR
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.none
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdRequiredIntProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import jetbrains.jetpass.service.api.UrlDAO
import jetbrains.jetpass.spring.SpringUtils

/**
 * Nullable bean; when it is absent, new resources get a null homeUrl.
 */
private val urlDAO: UrlDAO? by SpringUtils.bean()

/**
 * Base class for [UserGroup] entities:
 * * [XdUserGroup]
 * * [XdOrganization]
 * * Note: top level group has no [parentGroup]
 */
@SuppressWarnings("ClassReferencesSubclass")
abstract class XdBaseUserGroup(entity: Entity) : XdAuthorityHolder(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdBaseUserGroup>("JPBaseUserGroup") {
        const val RESOURCE_TYPE = "user-group"

        /**
         * Returns the input groups plus every descendant by recursing into each group's subGroups
         * and unioning the results. For A with child B and grandchild C, queryOf(A) yields A, B
         * and C.
         */
        fun closeSubGroupsReflective(groups: XdQuery<XdBaseUserGroup>): XdQuery<XdBaseUserGroup> {
            var accumulator = groups
            for (group in groups.asSequence()) {
                accumulator = if (group.subGroups.isNotEmpty) {
                    accumulator union closeSubGroupsReflective(group.subGroups)
                } else {
                    accumulator
                }
            }

            return accumulator
        }

        /**
         * Called from beforeFlush on rename so the resource key and name always mirror the group
         * name.
         */
        private fun updateResourceForGroup(group: XdBaseUserGroup): XdResource {
            return group.resource.apply {
                key = group.name
                name = group.name
            }
        }

        /**
         * Builds a fresh resource attached to the root service, with its home URL derived from the
         * group's UUID.
         */
        fun createResourceForGroup(group: XdBaseUserGroup): XdResource {
            return XdResource.new().apply {
                key = group.name
                name = group.name
                type = RESOURCE_TYPE
                homeUrl = urlDAO?.getServiceRelativeUserGroupUri(group.uuid)
                service = XdRoots.getRootService()
            }
        }

        /**
         * Passes each of 1..1000 through the closure to get a candidate and returns the first that
         * no group of any subtype uses as a name. If all 1000 are taken, first throws
         * NoSuchElementException.
         */
        fun findFreeName(baseName: String): String = (1..1000).asSequence()
                .map(XdBaseUserGroupCompanionFindFreeNameClosure(baseName))
                .first {
                    all().none(XdBaseUserGroup::name eq it)
                }
    }

    override var name by xdRequiredStringProp(unique = true)

    var description by xdStringProp()

    var autoJoin by xdBooleanProp()

    var requiredTwoFactorAuthentication by xdBooleanProp()

    /**
     * Try to avoid inheriting relation among user group entities: its behavior is tricky
     * We should use [UserGroup] interface to any abstraction of user groups.
     * Unique group constraint validation relies on the base class of all groups.
     * Thus queries to [XdUserGroup] all or [XdOrganization] don't account for elements of the other groups
     */
    var icon by xdLink0_1(XdFile, onDelete = CASCADE, onTargetDelete = CLEAR)

    val subGroups by xdChildren0_N(XdUserGroup::parentGroup)
    val users by xdLink0_N(XdBaseUser::userGroups)

    val teams by xdLink0_N(XdProjectTeam::groups)

    var resource by xdLink1(XdResource, onDelete = CASCADE)
    // Both sides are cleared on delete, so removing a group or an organization only drops the
    // links.
    val organizations: XdMutableQuery<XdOrganization> by xdLink0_N(XdOrganization::descendantOfRelation, onDelete = CLEAR, onTargetDelete = CLEAR)
    var organization: XdOrganization? by xdLink0_1(XdOrganization::groups)

    // Teams linked to this group or any ancestor, with duplicates removed.
    val transitiveTeams: XdQuery<XdProjectTeam>
        get() = ancestorGroups.flatMapDistinct(XdBaseUserGroup::teams)

    val transitiveOrganizations: XdQuery<XdOrganization>
        get() = ancestorGroups.flatMapDistinct(XdBaseUserGroup::organizations)

    override val presentation: String
        get() = name

    val iconURL: String?
        get() = icon?.toDataURI()

    // Members of this group and of every subgroup at any depth, each user counted once.
    open val transitiveUsers: XdQuery<XdBaseUser>
        get() = transitiveSubgroups.flatMapDistinct(XdBaseUserGroup::users)

    val transitiveSubgroups: XdQuery<XdBaseUserGroup>
        get() = closeSubGroupsReflective(queryOf(this))

    open var userCount by xdRequiredIntProp()

    // The order matters: initUUID runs first because createResourceForGroup reads uuid for the
    // home URL, and the name is set before the resource copies it. A null name leaves the required
    // name unset for the caller to fill.
    protected fun init(name: String?) {
        initUUID()
        name?.let {
            this.name = it
        }
        userCount = 0
        resource = createResourceForGroup(this)
    }

    override fun beforeFlush() {
        super.beforeFlush()

        if (hasChanges(XdBaseUserGroup::name)) {
            checkIfNameOccupied(name)
            updateResourceForGroup(this)
        }

        // A new group has no prior links to diff, so it recounts fully. An existing group applies
        // the net delta instead, e.g. 2 added and 1 removed gives +1 here and at each ancestor.
        if (hasChanges(XdBaseUserGroup::users)) {
            transitiveTeams.asSequence().forEach {
                it.onGroupUsersUpdate(this)
            }
            this.transitiveOrganizations.asSequence().forEach {
                it.onGroupUsersUpdate(this)
            }
            if (isNew) {
                updateUserCount()
            } else {
                val addedUserCount = getAddedLinks(XdBaseUserGroup::users).size()
                val removedUserCount = getRemovedLinks(XdBaseUserGroup::users).size()

                updateUserCount(addedUserCount - removedUserCount)
            }
        }

        // A parent change triggers a full recount along the current ancestor chain.
        if ((hasChanges(XdBaseUserGroup::parentGroup))) {
            updateUserCount()
        }

        // a resource must not be shared with another group
        if (hasChanges(XdBaseUserGroup::resource) && getOldValue(XdBaseUserGroup::resource) != null) {
            // The scan runs only on reassignment (old value non-null), so the first assignment
            // made in init skips it.
            val currentResource = resource

            val resourceOwner = (all() exclude this).firstOrNull(XdBaseUserGroup::resource eq currentResource)
            if (resourceOwner != null) {
                throwUserConstraintValidationException(this, "A resource [$currentResource] of one group [$resourceOwner] can't be set to another group [$this]")
            }
        }

        // Either flag can change whether members of this group or its subgroups need 2FA, so every
        // XdUser among them is re-checked.
        if ((hasChanges(XdBaseUserGroup::autoJoin)) || (hasChanges(XdBaseUserGroup::requiredTwoFactorAuthentication))) {
            transitiveUsers.toList().filterIsInstance<XdUser>().forEach {
                it.assert2FAIsRequired()
            }
        }
    }

    abstract fun addUser(user: XdBaseUser)
    abstract fun removeUser(user: XdBaseUser)
    abstract fun addSubGroup(group: XdBaseUserGroup)
    abstract fun removeSubGroup(group: XdBaseUserGroup)
    abstract fun setParent(group: XdBaseUserGroup?)

    abstract val parentGroup: XdBaseUserGroup?
    abstract val parentsRequireTwoFactorAuthentication: Boolean

    // Each ancestor recomputes its own full count, which costs one transitive query per level.
    open fun updateUserCount() {
        userCount = transitiveUsers.size()
        parentGroup?.updateUserCount()
    }

    // The same delta is added at every level; with delta 1, a parent at 10 becomes 11.
    open fun updateUserCount(delta: Int) {
        userCount += delta
        parentGroup?.updateUserCount(delta)
    }

    // Own teams, plus each ancestor group itself and that ancestor's teams.
    override val parentAuthorityHolders: Set<XdAuthorityHolder>
        get() = teams.asSequence().toSet() + parentGroups.fold(emptySet<XdAuthorityHolder>()) { acc, g ->
            acc + g + g.teams.asSequence()
        }

    // Includes this group itself, unlike parentGroups.
    val ancestorGroups: XdQuery<XdBaseUserGroup>
        get() = parentGroup?.let { queryOf(this) union it.ancestorGroups } ?: queryOf(this)

    // Lazily yields ancestors nearest first, excluding this group, and ends at the top-level
    // group.
    val parentGroups: Sequence<XdBaseUserGroup>
        get() = generateSequence(parentGroup) { it.parentGroup }

    // Stored on the resource, not on the group.
    var project: XdProject
        get() = resource.project
        set(value) {
            resource.project = value
        }

    // Only names ending in " Team" are checked: "Alpha Team" is rejected when a project named
    // "Alpha" exists.
    private fun checkIfNameOccupied(name: String) {
        if (name.endsWith(" Team")) {
            val projectWithName = XdProject.all().any(XdProject::name eq name.removeSuffix(" Team"))

            if (projectWithName) {
                throw NotUniqueFieldException(UserGroup::class.java.simpleName, (UserGroup::name).name)
            }
        }
    }
}
