package jetbrains.jetpass.userManagement.persistence.dnq

import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.queryOf
import kotlinx.dnq.query.union
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdChildren0_N
import kotlinx.dnq.xdDateTimeProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import org.joda.time.DateTime

/**
 * A user of any kind (a person, the guest): holds roles like any authority holder, belongs to groups,
 * teams and organizations, and carries its logins (details), keys and dashboards.
 */
abstract class XdBaseUser(entity: Entity) : XdAuthorityHolder(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdBaseUser>("JPBaseUser")

    var login by xdRequiredStringProp(trimmed = true)
    var visibleName by xdRequiredStringProp(trimmed = true)
    var banned by xdBooleanProp()
    var banReason by xdStringProp()
    var created by xdDateTimeProp(dbName = "creationTime")
    var lastAccessTime by xdDateTimeProp(dbName = "lastAccess")

    val userGroups: XdMutableQuery<XdBaseUserGroup> by xdLink0_N(XdBaseUserGroup::users, dbPropertyName = "groups")
    val projectTeams: XdMutableQuery<XdProjectTeam> by xdLink0_N(XdProjectTeam::users, dbPropertyName = "teams")
    val organizations: XdMutableQuery<XdOrganization> by xdLink0_N(XdOrganization::users)
    var ownOrganization: XdOrganization? by xdLink0_1(XdOrganization::ownUsers)
    val licenses: XdMutableQuery<XdLicenseSettings> by xdLink0_N(XdLicenseSettings::users, onTargetDelete = OnDeletePolicy.CLEAR)
    val details: XdMutableQuery<XdBaseUserDetails> by xdChildren0_N(XdBaseUserDetails::user)
    val sshPublicKeys: XdMutableQuery<XdSshPublicKey> by xdChildren0_N(XdSshPublicKey::user)
    val vcsUserNames: XdMutableQuery<XdVCSUserName> by xdChildren0_N(XdVCSUserName::user)
    val dashboards: XdMutableQuery<XdUserDashboard> by xdLink0_N(XdUserDashboard::user)

    /** The user's profile; a guest has none. */
    open val profile: XdProfile? get() = null

    /** The stored login under its API name. */
    val username: String get() = login

    /** The stored creation and last access times under their API names. */
    val creationTime: DateTime? get() = created
    val lastAccess: DateTime? get() = lastAccessTime

    /** The groups and teams the user was added to explicitly. */
    val groups: XdMutableQuery<XdBaseUserGroup> get() = userGroups
    val teams: XdMutableQuery<XdProjectTeam> get() = projectTeams
    val transitiveOrganizations: XdMutableQuery<XdOrganization> get() = organizations

    /** The groups the user is in with their ancestors, and the all-users group that holds every user. */
    val transitiveGroups: XdQuery<XdBaseUserGroup>
        get() = userGroups.asSequence().fold(XdBaseUserGroup.queryOf(XdAllUsersGroup.instance)) { acc, g -> acc.union(g.ancestorGroups) }

    /** The roles granted to the user directly. */
    val ownRoles: XdQuery<XdAssignedRole> get() = allRoles

    override val name: String get() = visibleName

    override val presentation: String get() = name

    /** The groups the user is in, with their ancestors, and the all-users group. */
    override val parentAuthorityHolders: Set<XdAuthorityHolder>
        get() = userGroups.asSequence().fold(projectTeams.asSequence().toSet<XdAuthorityHolder>() + XdAllUsersGroup.instance) { acc, g ->
            acc + g + g.parentAuthorityHolders
        }
}
