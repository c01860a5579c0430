/*
 * Persists an organization with its key, name, email domain and icon, plus links to projects, own
 * users, groups and teams. It also keeps a derived `users` set of everyone reachable through own
 * users, groups and teams. Before each flush, `beforeFlush` validates the pending changes and then
 * either merges newly added links into `users` or, when any relevant link was removed, recomputes
 * the set from scratch. The `allUsers` flag is set when an `XdAllUsersGroup` is linked, and
 * `users` is emptied while the flag holds. `onGroupUsersUpdate` and `onTeamUsersUpdate` feed
 * changes made on a group or team into the same set.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlinx.dnq.query.XdMutableQuery
import com.intellij.hub.core.data.uri.DataURI
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.avatar.IconGenerator
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import kotlinx.dnq.link.OnDeletePolicy.CASCADE
import kotlinx.dnq.link.OnDeletePolicy.CLEAR
import kotlinx.dnq.link.OnDeletePolicy.FAIL
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.flatMapDistinct
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.query
import kotlinx.dnq.query.removeAll
import kotlinx.dnq.query.union
import kotlinx.dnq.util.getAddedLinks
import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.getRemovedLinks
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredDateTimeProp
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

open class XdOrganization(entity: Entity) : XdUUIDObject(entity) {

    companion object : XdUUIDObjectNaturalEntityType<XdOrganization>("JPOrganization") {
        /**
         * A null key or name is skipped by `init`, so that property keeps whatever value it had.
         */
        fun new(uuid: String?, key: String?, name: String?): XdOrganization {
            return new { init(uuid, key, name) }
        }
    }

    var key by xdRequiredStringProp(unique = true, trimmed = true)
    var name by xdRequiredStringProp(unique = true, trimmed = true)
    var description by xdStringProp()
    var emailDomain by xdStringProp()
    var created by xdRequiredDateTimeProp()
    var icon by xdLink0_1(XdFile, onDelete = CASCADE, onTargetDelete = CLEAR)
    var iconUrl by xdLink0_1(XdFile, onDelete = CASCADE, onTargetDelete = CLEAR)

    val projects by xdLink0_N(XdProject, XdProject::organization, onTargetDelete = CLEAR, onDelete = FAIL)
    val roles: XdQuery<XdOrganizationRole>
        get() = XdOrganizationRole.query(XdOrganizationRole::organization eq this)
    val ownUsers by xdLink0_N(XdBaseUser, XdBaseUser::ownOrganization, onTargetDelete = CLEAR, onDelete = CLEAR)
    val groups by xdLink0_N(XdBaseUserGroup, XdBaseUserGroup::organization, onTargetDelete = CLEAR, onDelete = CLEAR)
    val teams by xdLink0_N(XdProjectTeam, XdProjectTeam::organization, onTargetDelete = CLEAR, onDelete = CLEAR)

    //Transitive
    val users by xdLink0_N(XdBaseUser, XdBaseUser::organizations, onTargetDelete = CLEAR, onDelete = CLEAR)
    var allUsers by xdBooleanProp()
    val descendantOfRelation: XdMutableQuery<XdBaseUserGroup> by xdLink0_N(XdBaseUserGroup::organizations)
    val projectTeams: XdMutableQuery<XdProjectTeam> by xdLink0_N(XdProjectTeam::organizations)

    override val presentation: String
        get() = name

    /**
     * Uses the linked icon when present; otherwise it builds an SVG from key and name and wraps it
     * as a data URI.
     */
    open val iconURI: String?
        get() = icon?.toDataURI() ?: DataURI(
            "image/svg+xml", IconGenerator.generateIcon(key, name)
        ).dataURI

    internal fun init(id: String?, key: String?, name: String?) {
        this.initUUID(id)
        key?.let {
            this.key = it
        }
        name?.let {
            this.name = it
        }
        // Every call to `init` sets the creation time to the current moment.
        created = DateTime.now()
    }

    override fun beforeFlush() {
        super.beforeFlush()

        // Only a change to an existing organization that already had a uuid is rejected, so
        // assigning the first uuid still passes.
        if (!isNew && this.getOldValue(XdOrganization::uuid) != null && this.hasChanges(XdOrganization::uuid)) {
            throwUserConstraintValidationException("Organization id change is not allowed")
        }

        // Added links are looked up by the string name "projects" here, unlike the property
        // references used below.
        if (this.hasChanges(XdOrganization::projects) && this.getAddedLinks("projects")
                .contains(XdGlobalProject.instance.entity)
        ) {
            throwUserConstraintValidationException("Adding global project to organization is not allowed")
        }

        if (this.hasChanges(XdOrganization::emailDomain)) {
            // A blank value such as "   " is stored as null instead of being checked against the
            // pattern.
            if (emailDomain.isNullOrBlank()) {
                emailDomain = null
            } else if (!EmailUtils.DOMAIN_PATTERN.matches(emailDomain!!)) {
                throwUserConstraintValidationException("Email domain doesn't match the pattern")
            }
        }

        //links were removed -> recalculate all transitive users
        if (this.hasChanges(XdOrganization::users) && this.getRemovedLinks(XdOrganization::users).isNotEmpty()
            || this.hasChanges(XdOrganization::groups) && this.getRemovedLinks(XdOrganization::groups).isNotEmpty()
            || this.hasChanges(XdOrganization::teams) && this.getRemovedLinks(XdOrganization::teams).isNotEmpty()
        ) {
            // A removal cannot be handled by subtraction, because the removed user may still be
            // reachable through another group, team or own-user link.
            recalculateTransitiveUsers()
        } else {
            if (this.hasChanges(XdOrganization::ownUsers)) {
                // For a new organization every own user counts as added.
                users.addAll(
                    if (isNew) {
                        ownUsers
                    } else {
                        this.getAddedLinks(XdOrganization::ownUsers)
                    }
                )
            }

            if (this.hasChanges(XdOrganization::groups)) {
                val addedGroups = if (isNew) {
                    groups
                } else {
                    this.getAddedLinks(XdOrganization::groups)
                }

                // Once `allUsers` is set, later group additions leave `users` untouched. For
                // example, adding an `XdAllUsersGroup` sets the flag and clears `users`.
                if (!allUsers) {
                    allUsers = addedGroups.asSequence().any { it is XdAllUsersGroup }

                    if (allUsers) {
                        users.clear()
                    } else {
                        addedGroups.asSequence().forEach { group ->
                            users.addAll(group.transitiveUsers)
                        }
                    }
                }
            }

            if (this.hasChanges(XdOrganization::teams)) {
                val addedTeams = if (isNew) {
                    teams
                } else {
                    this.getAddedLinks(XdOrganization::teams)
                }

                // Each added team contributes its transitive users to the set.
                addedTeams.asSequence().forEach { team ->
                    users.addAll(team.transitiveUsers)
                }
            }
        }
    }

    private fun recalculateTransitiveUsers() {
        // The flag is recomputed from the current groups, so removing the last `XdAllUsersGroup`
        // turns it off again.
        allUsers = groups.asSequence().any { it is XdAllUsersGroup }

        if (allUsers) {
            users.clear()
        } else {
            // The target set is the union of the groups' direct users, the teams' transitive users
            // and the own users.
            val transitiveUsers =
                groups.flatMapDistinct(XdBaseUserGroup::users) union teams.flatMapDistinct(XdProjectTeam::transitiveUsers) union this.ownUsers
            // Only the difference is written. Users absent from the target are removed first, then
            // missing target users are added, so members already in both sets are not relinked.
            this.users.removeAll(users.exclude(transitiveUsers))
            users.addAll(transitiveUsers.exclude(users))
        }
    }

    /**
     * Merges a group's membership change into `users`, doing nothing while `allUsers` is set. Any
     * removed member forces a full recomputation; otherwise only the added members are merged, or
     * all members if the group is new.
     */
    fun onGroupUsersUpdate(group: XdBaseUserGroup) {
        if (allUsers)
            return

        if (group.getRemovedLinks(XdBaseUserGroup::users).isNotEmpty()) {
            recalculateTransitiveUsers()
        } else {
            users.addAll(
                if (group.isNew) {
                    group.users
                } else {
                    group.getAddedLinks(XdBaseUserGroup::users)
                }
            )
        }
    }

    /**
     * Works like `onGroupUsersUpdate` but reads the team's `transitiveUsers` links. A removal
     * triggers a full recomputation, while additions are merged directly.
     */
    fun onTeamUsersUpdate(team: XdProjectTeam) {
        if (allUsers)
            return

        if (team.getRemovedLinks(XdProjectTeam::transitiveUsers).isNotEmpty()) {
            recalculateTransitiveUsers()
        } else {
            users.addAll(
                if (team.isNew) {
                    team.transitiveUsers
                } else {
                    team.getAddedLinks(XdProjectTeam::transitiveUsers)
                }
            )
        }
    }
}
