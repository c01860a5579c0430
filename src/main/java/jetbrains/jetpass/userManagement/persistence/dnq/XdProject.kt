/*
 * Stores a project as a persistent entity: its unique trimmed key and name, icon, team, owner,
 * organization and linked resources. A project is created through the companion's new, which runs
 * init to set the identifier, creation time and a fresh team. Before each flush, beforeFlush
 * rejects changes to an already stored key, moves the project admin role to a new owner, and
 * renames a group that clashes with the team's name when the project name changes. Merging folds
 * other projects into this one through the merge handlers and then deletes them, passing their
 * team history on. The deprecated team queries resolve users or groups that hold a role within
 * this project's team.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.avatar.IconGenerator
import jetbrains.jetpass.userManagement.persistence.event.CustomEventHandlerProvider
import jetbrains.jetpass.userManagement.persistence.event.ProjectEventHandler
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.any
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChild1
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

open class XdProject(entity: Entity) : XdUUIDObject(entity), CustomEventHandlerProvider<ProjectEventHandler> {
    var key by xdRequiredStringProp(unique = true, trimmed = true)
    var name by xdRequiredStringProp(unique = true, trimmed = true)

    @Suppress("MemberVisibilityCanBePrivate")
    var description by xdStringProp()
    var created by xdRequiredDateTimeProp()
    var archived by xdBooleanProp()
    val resources by xdLink0_N(XdResource::project, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)
    var icon by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Uses the stored icon file when present; otherwise builds an SVG data URI from key and name,
     * generating it again on each read.
     */
    open val iconURI: String?
        get() {
            val icon = icon
            return if (icon != null) icon.toDataURI() else DataURI(
                "image/svg+xml",
                IconGenerator.generateIcon(key, name)
            ).dataURI
        }

    var dashboard by xdStringProp()

    override val presentation: String
        get() = name

    var team by xdChild1(XdProjectTeam::project)
    var owner by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)
    var organization: XdOrganization? by xdLink0_1(XdOrganization::projects, onDelete = OnDeletePolicy.FAIL, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * Only roles bound directly to this project, without the global project's roles.
     */
    val roles: XdQuery<XdProjectRole>
        get() = XdProjectRole.query(XdProjectRole::project eq this)

    // roles of this project together with the roles of the global project
    val transitiveProjectRoles: XdQuery<XdProjectRole>
        get() = XdProjectRole.query((XdProjectRole::project eq this) or (XdProjectRole::project eq XdRoots.globalProject))

    @Deprecated("Old team API is deprecated")
    fun getTeamUsers(byRoleKey: String? = null): XdQuery<XdBaseUser> {
        // A null role key means the whole team, with no role filtering.
        if (byRoleKey == null) {
            return team.transitiveUsers
        }
        // If the role is granted to the team itself in this project, the whole team is treated as
        // holding it and returned as is.
        val isTeamRole = team.projectRoles.query(XdProjectRole::project eq this)
            .mapDistinct(XdProjectRole::role)
            .any(XdRole::key eq byRoleKey)
        if (isTeamRole) {
            return team.transitiveUsers
        }
        val roleHolders = this.roles.filter {
            it.role.key eq byRoleKey
        }.mapDistinct(XdProjectRole::holder).asSequence()
        var usersWithRole: XdQuery<XdBaseUser> = XdBaseUser.emptyQuery()
        // Holders are merged by type; the all-users group replaces the result with every user and
        // stops the loop, and holders of any other type are ignored.
        for (holder in roleHolders) {
            when (holder) {
                is XdAllUsersGroup -> {
                    usersWithRole = XdBaseUser.all()
                    break
                }
                is XdBaseUserGroup -> usersWithRole = usersWithRole.union(holder.transitiveUsers)
                is XdBaseUser -> usersWithRole = usersWithRole.union(XdBaseUser.queryOf(holder))
                is XdProjectTeam -> usersWithRole = usersWithRole.union(holder.transitiveUsers)
            }
        }
        // Limits the result to team members, e.g. a group holding the role with users A and B, in
        // a team of B and C, yields only B.
        return usersWithRole.intersect(team.transitiveUsers)
    }

    @Deprecated("Old team API is deprecated")
    fun getTeamUsers(byRole: XdRole? = null): XdQuery<XdBaseUser> = getTeamUsers(byRoleKey = byRole?.key)

    @Deprecated("Old team API is deprecated")
    fun getTeamGroups(byRole: XdRole? = null): XdQuery<XdBaseUserGroup> {
        if (byRole == null) {
            return team.groups
        }
        val isTeamRole = team.projectRoles.query(XdProjectRole::project eq this)
            .mapDistinct(XdProjectRole::role)
            .contains(byRole)
        if (isTeamRole) {
            return team.groups
        }
        return this.roles.query(XdProjectRole::role eq byRole)
            .mapDistinct(XdProjectRole::holder).filterIsInstance(XdBaseUserGroup).intersect(team.groups)
    }

    override fun beforeFlush() {
        super.beforeFlush()
        // A new entity, or one whose stored key is null, may set the key; changing an already
        // stored key fails the flush.
        if (!isNew && getOldValue(XdProject::key) != null && hasChanges(XdProject::key)) {
            throwUserConstraintValidationException(this, "Project id change is not allowed")
        }
        updateOwnerIfChanged()

        if ((hasChanges(XdProject::name))) {
            // The clash check uses the team's name, not the project name that changed.
            renameConflictingGroups(team.name)
        }
    }

    /**
     * Renames an existing group whose name equals the given team name.
     */
    private fun renameConflictingGroups(teamName: String) {
        // Only the first group with that exact name is renamed, to a free name derived from the
        // team name plus " Group".
        val conflictingGroup = XdBaseUserGroup.all().firstOrNull(XdBaseUserGroup::name eq teamName)
        if (conflictingGroup != null) {
            conflictingGroup.name = XdBaseUserGroup.findFreeName("$teamName Group")
        }
    }

    internal fun init(id: String?, key: String?, name: String?) {
        // A null key or name leaves that property unset here.
        initUUID(id)
        if(key != null){
            this.key = key
        }
        if(name != null){
            this.name = name
        }
        this.created = DateTime.now()
        // The team must exist before the lookup below, since the developer role is added through
        // it.
        this.team = XdProjectTeam.new(this)
        (XdRole.all().firstOrNull(XdRole::key eq "developer"))?.let { developRole ->
            this.team.addRole(this, developRole)
        }
    }

    internal fun updateOwnerIfChanged() {
        // Runs for new projects or when the owner link changed; equal old and new owners cause no
        // role or team change.
        if (isNew || hasChanges(XdProject::owner)) {
            val currentOwner = this.owner
            val previousOwner = getOldValue(XdProject::owner)
            if (currentOwner != previousOwner) {
                // If no project admin role exists, the role transfer is skipped but the owner is
                // still added to the team.
                XdRole.projectAdminRole?.let {
                    previousOwner?.removeRole(this, it)
                    currentOwner?.addRole(this, it)
                }
                if (currentOwner != null) {
                    team.users.add(currentOwner) // owner is always a project member
                }
            }
        }
    }

    fun merge(
        others: Iterable<XdProject>,
        key: String?,
        name: String?,
        description: String?,
        archived: Boolean?,
        owner: XdUser?,
        organization: XdOrganization?
    ) {
        // With nothing to merge, the call is a no-op and none of the given field values are
        // applied.
        if (others.none()) {
            return
        }
        // Each other project is folded in and deleted first; only then are the field values
        // applied, where a null or empty string and a null value keep the current value.
        for (removed in others) {
            merge(removed)
        }

        if (!key.isNullOrEmpty()) {
            this.key = key
        }

        if (!name.isNullOrEmpty()) {
            this.name = name
        }

        if (!description.isNullOrEmpty()) {
            this.description = description
        }

        if (archived != null) {
            this.archived = archived
        }

        if (owner != null) {
            this.owner = owner
        }

        if (organization != null) {
            this.organization = organization
        }
    }

    private fun merge(removed: XdProject) {
        // Handlers run before deletion, so the removed project's data is still readable while it
        // is moved.
        projectMergeHandlers.merge(removed, this)
        removed.delete(this, XdMergeAction.MERGE)
    }

    override fun delete(successor: XdUUIDObject?, action: XdMergeAction) {
        (successor as? XdProject)?.team?.takeHistory(team, action)
        super.delete(successor, action)
    }

    /**
     * "JPProject" is the entity type name under which projects are stored.
     */
    companion object: XdUUIDObjectNaturalEntityType<XdProject>("JPProject") {
       fun new(uuid: String?, key: String?, name: String?): XdProject {
           return new { init(uuid, key, name) }
       }
    }
}
