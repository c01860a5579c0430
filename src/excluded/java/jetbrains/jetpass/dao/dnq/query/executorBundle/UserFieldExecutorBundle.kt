package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import org.springframework.stereotype.Component

/**
 * Contains fields for search and other queries on xd user entity.
 */
@Component
class UserFieldExecutorBundle : AuthorityHolderFiledExecutorBundle<XdBaseUser>(XdBaseUser) {

    init {
        // Primary fields: in, is and login plus the names; email and jabber are identity-only.
        primaryFields.addAll(listOf("is", "in", "login", "username", "name"))

        // Identity fields used to find one user: id, names, login, email or jabber.
        identityFields.addAll(listOf("id", "name", "login", "username", "email", "jabber"))

        // Sorting
        sort(XdBaseUser::login)
        // login is given no explicit name, unlike the other sorts.
        sort(XdBaseUser::username, "username")

        sort(XdBaseUser::name, "name")
        // false makes creationTime sort descending by default, as ascending = false does for
        // lastAccess below.
        sort(XdBaseUser::creationTime, "creationTime", false)
        sort(XdBaseUser::lastAccess, ascending = false)

        // Registers the id lookup for the User entity.
        queryUUID(XdBaseUser, "User")

        // --name
        queryPropertyEquals(XdBaseUser::name, QValue.userName, "Returns a list of users with the specified full name", uiFieldName = "name")
        // --login
        queryPropertyEquals(XdBaseUser::login, QValue.userLogin, "Returns a list of users with the specified login")
        // --username
        queryPropertyEquals(XdBaseUser::username, QValue.userUsername, "Returns a list of users with the specified username", uiFieldName = "username")
        // --creationTime
        query("after", QValue.dateTime, "Returns a list of users that were created after the specified moment") {
            // Inclusive bound: a creation moment equal to the given value counts as after it.
            it ge parseValue(value)
        }
        query("before", QValue.dateTime, "Returns a list of users that were created before the specified moment") {
            // Inclusive bound, as with after: a moment equal to the value counts as before it.
            it le parseValue(value)
        }
        // --lastAccess
        tuple("lastAccess", "Returns a list of users that logged into Hub after the specified moment", "after" to QValue.dateTime) {
            (lastAccess ge parseValue(value))
        }
        // Three lastAccess tuples share a field name and differ only in which sub-fields are given
        // (after, before, or both).
        tuple("lastAccess", "Returns a list of users that logged into Hub before the specified moment", "before" to QValue.dateTime) {
            (lastAccess le parseValue(value))
        }
        // Both bounds are inclusive: a lastAccess exactly equal to after or before still matches.
        tuple("lastAccess", "Returns a list of users that logged into Hub during the specified period of time", "after" to QValue.dateTime, "before" to QValue.dateTime) { after, before ->
            (lastAccess ge after) and (lastAccess le before)
        }
        queryHasProperty(XdBaseUser::lastAccess, "Returns a list of users that logged in at least once", uiFieldName = "lastAccess")
        query("vcsUserName", QValue.vcsUserName, "Returns a list of users with the specified username in a VCS") {
            it eq parseValue(value)
        }
        query("ownRole", QValue.role, "Returns a list of users with the specified role that was granted directly in any project or organization") {
            it eq parseValue(value)
        }
        // The ownRole, group and authMethod fields each pair a value query with a has-any query
        // under the same UI name.
        queryHasAny(XdBaseUser::ownRoles, "Returns a list of users with any role that was granted directly", uiFieldName = "ownRole")
        // Two in queries are registered; they take different value patterns (group and team), so
        // the value type selects which one runs.
        query("in", QValue.group, "Returns a list of users that are members of the specified group or any of its subgroups") {
            it memberOfGroupOrAnySubGroup parseValue(value)
        }
        query("in", QValue.team, "Returns a list of users that are members of the specified project team") {
            it memberOfTeam parseValue(value)
        }
        query("group", QValue.group, "Returns members of the specified group") {
            it `in` parseValue(value)
        }
        queryHasAny(XdBaseUser::groups, "Returns a list of users that are added to any group explicitly", uiFieldName = "group")

        queryIs("guest", "Returns the guest user") {
            isGuest
        }
        queryIs("banned", "Returns a list of banned users") {
            // Temporarily banned users count as banned too, so this filter returns users under
            // either kind of ban.
            isBanned or isTemporarilyBanned
        }

        query("authMethod", QValue.authModule, "Returns a set of users with user details associated with the specified auth module") {
            // Matches when at least one entry in authModules equals the parsed module.
            this.authModules any (it eq parseValue(value))
        }
        query("authModule", QValue.authModule, "Users with user details associated with the specified auth module") {
            // Unlike authMethod, this also requires the user's own authModule to equal the parsed
            // value, on top of some entry in authModules matching it.
            this.authModules any ((it eq parseValue(value)) and this.authModule eq parseValue(value))
        }
        queryIs("supporting2FA", "Returns a list of users with credentials that can use two-factor authentication") {
            authModules.any { supports2FA }
        }
        queryHas("2FA", "Returns a list of users who enabled two-factor authentication") {
            // isNotEmpty null checks that the otpSecrets link is non-empty; a user with at least
            // one secret matches.
            otpSecrets isNotEmpty null
        }
        queryHasAny(XdBaseUser::details, "Users with some user details", uiFieldName = "authMethod")
        query("email", QValue.profileEmail, "Users with the specified email") {
            this.profile.email equals parseValue(value)
        }
        queryHas("email", "Users with defined email") {
            // Email presence means non-empty, so an empty string does not count.
            this.profile.email.isNotEmpty
        }
        queryHas("verifiedEmail", "Returns a list of users with verified emails") {
            this.verifiedProfileEmail
        }
        query("jabber", QValue.jabber, "Returns a list of users with the specified jabber address") {
            this.profile.jabber equals parseValue(value)
        }
        queryHas("jabber", "Returns a list of users that provided a jabber account") {
            // Tests jabber against null only, so an empty string still counts as provided.
            jabber ne null
        }
        queryHas("verifiedJabber", "Returns a list of users with verified jabber accounts") {
            profile.jabberIsVerified
        }
        query("originService", QValue.service, "Returns a list of users with user details that were imported from the specified service") {
            // Compares originService to the parsed service held in this, not to a user field.
            originService eq this
        }
        queryHas("originService", "Returns a list of users with user details that were imported from any service") {
            originService.isNotNull
        }
        query("authLogin", QValue.userCoreLogin, "Returns a list of users with the specified login in their user details") {
            (this.loginExecutor.login equals parseValue(value)) or (this.adapterLogin equals value)
        }
        query("authUsername", QValue.userCoreLogin, "Returns a list of users with the specified username in their user details") {
            (this.loginExecutor.login equals parseValue(value)) or (this.adapterLogin equals value)
        }
        query("authEmail", QValue.authEmail, "Returns a list of users with the specified email in their user details") {
            this.authModules.first { module -> ((module.email equals parseValue(value)) or (module.pendingEmail equals parseValue(value))) }
        }
        query("authJabber", QValue.jabber, "Returns a list of users with the specified jabber address in their user details") {
            (profile.jabber equals parseValue(value)) or (this.adapterLogin equals value)
        }
        queryHas("login", "Returns a list of users that have login") {
            (this.loginExecutor.login ne null) or (this.adapterLogin ne null)
        }

        query("sshPublicKey", QValue.value, "Returns a user with the specified SSH public key") {
            it eq parseValue(value)
        }
        queryHasAny(XdBaseUser::sshPublicKeys, "Returns a list of users with an SSH public key", uiFieldName = "sshPublicKey")

        // Matches on login or username prefix; name itself is not checked despite the field name.
        query("nameStartsWith", QValue.value, "Returns a list of users with names or logins that start with the specified prefix") {
            (this.loginExecutor.login startsWith parseValue(value)) or (this.username startsWith parseValue(value))
        }
        // Passes true where nameStartsWith does not, so these prefix queries are registered with a
        // different flag.
        query("loginStartsWith", QValue.value, "Returns a list of users with a login that starts with the specified prefix", true) {
            this.loginExecutor.login startsWith parseValue(value)
        }
        query("usernameStartsWith", QValue.value, "Returns a list of users with a username that starts with the specified prefix", true) {
            this.username startsWith parseValue(value)
        }

        queryHasAny(XdBaseUser::licenses, "Returns a list of users with any license", uiFieldName = "license")
        // Two hasLicense queries differ by value pattern; the plain value form also requires
        // vendor to equal the raw string.
        query("hasLicense", QValue.service, "Returns a list of users with the specified license") {
            it memberOf parseValue(value)
        }
        query("hasLicense", QValue.value, "Returns a list of users with the specified license") {
            (it memberOf parseValue(value)) and (this.vendor eq value)
        }

        queryHas("approved resource", "Returns a list of users with approved resources") {
            // Same link check as 2FA: at least one approved resource is required.
            approvedResources isNotEmpty null
        }

        queryHas("refresh token", "Returns a list of users with refresh tokens") {
            refreshTokens isNotEmpty null
        }

        queryHas("permanent token", "Returns a list of users with created permanent tokens") {
            permanentTokens isNotEmpty null
        }

        queryHas("accepted end-user agreement", "Returns a list of users that accepted current version of the end-user agreement") {
            acceptedLatestEndUserAgreement
        }

        query("team", QValue.team, "Returns a list of members of the specified team") {
            // Wraps the single parsed team in a list because eqAny takes a collection.
            it.members eqAny listOf(parseValue(value))
        }

        //access role tuples
        accessTuple("Returns a list of users with the specified role assigned in the specified project",
                "project" to QValue.project, "with" to QValue.role, this::getProjectRoles)
        accessTuple("Returns a list of users with the specified permission granted in the specified project",
                "project" to QValue.project, "with" to QValue.permission, this::getProjectRoles)
        accessTuple("Returns a list of users with any role assigned in the specified project",
                "project" to QValue.project, this::getProjectRoles)
        // organization
        accessTuple("Returns a list of users with the specified role assigned in the specified organization",
                "organization" to QValue.organization, "with" to QValue.role, this::getOrganizationRoles)
        accessTuple("Returns a list of users with the specified permission granted in the specified organization",
                "organization" to QValue.organization, "with" to QValue.permission, this::getOrganizationRoles)
        accessTuple("Returns a list of users with any role assigned in the specified organization",
                "organization" to QValue.organization, this::getOrganizationRoles)
        // anywhere
        accessTuple("Returns a list of users with the specified role assigned anywhere",
                "with" to QValue.role, this::getAssignedRoles)
        accessTuple("Returns a list of users with the specified permission granted anywhere",
                "with" to QValue.permission, this::getAssignedRoles)
    }

    /**
     * Two-field overload: the role query from fn is mapped to each role's user, so a match on role
     * assignment yields the assigned user rather than the role.
     */
    private fun <V, W> accessTuple(
            description: String,
            field1: Pair<String, ValuePattern<V>>,
            field2: Pair<String, ValuePattern<W>>,
            fn: (V, W) -> XdQuery<out XdAssignedRole>,
            hidden: Boolean = false
    ) {
        accessTuple(description, field1, field2, hidden, { it.user }, { v: V, w: W -> fn(v, w) })
    }

    /**
     * One-field overload, same mapping as the two-field form: roles found by fn for the single
     * value are turned into their users via it.user.
     */
    private fun <V> accessTuple(
            description: String,
            field1: Pair<String, ValuePattern<V>>,
            fn: (V) -> XdQuery<out XdAssignedRole>,
            hidden: Boolean = false
    ) {
        accessTuple(description, field1, hidden, { it.user }, { v: V -> fn(v) })
    }

}
