/*
 * Sets up the searchable fields, sort orders and query executors for user entities, using
 * registration helpers inherited from the authority-holder bundle. Everything happens once in the
 * init block, so the set of fields is fixed when Spring constructs the component. Each filter is
 * registered with a field name, a value pattern from QValue, a description, a boolean flag and a
 * closure object that builds the query. Several names are registered more than once with different
 * value patterns or as separate has-style checks. The two private accessTuple overloads wrap
 * role-lookup functions such as getProjectRoles in closure objects and pass them to the inherited
 * six-argument and five-argument accessTuple registration.
 */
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

    /**
     * The superclass constructor, given XdBaseUser, runs before this block, so the inherited
     * primaryFields and identityFields collections already exist when addAll is called on them.
     */
    init {
        // "name" is added to both lists, while "is" and "in" go only into primaryFields and "id",
        // "email" and "jabber" go only into identityFields.
        primaryFields.addAll(listOf("is", "in", "login", "username", "name"))

        identityFields.addAll(listOf("id", "name", "login", "username", "email", "jabber"))

        // Sorting
        sort(XdBaseUser::login)
        // Login is registered without an explicit key, so its name comes from whatever default the
        // inherited sort uses, while the other keys are given explicitly.
        sort(XdBaseUser::username, "username")

        sort(XdBaseUser::name, "name")
        // lastAccess sets the parameter by name, ascending = false, while creationTime passes
        // false as its third positional argument.
        sort(XdBaseUser::creationTime, "creationTime", false)
        sort(XdBaseUser::lastAccess, ascending = false)

        // The UUID lookup is given the entity type together with the label "User".
        queryUUID(XdBaseUser, "User")

        // --name
        queryPropertyEquals(XdBaseUser::name, QValue.userName, "Returns a list of users with the specified full name", uiFieldName = "name")
        // --login
        queryPropertyEquals(XdBaseUser::login, QValue.userLogin, "Returns a list of users with the specified login")
        // --username
        queryPropertyEquals(XdBaseUser::username, QValue.userUsername, "Returns a list of users with the specified username", uiFieldName = "username")
        // --creationTime
        query("after", QValue.dateTime, "Returns a list of users that were created after the specified moment", false, UserFieldExecutorBundleClosure9)
        // "after" and "before" take the same dateTime pattern but use separate closures.
        query("before", QValue.dateTime, "Returns a list of users that were created before the specified moment", false, UserFieldExecutorBundleClosure10)
        // --lastAccess
        tuple("lastAccess", "Returns a list of users that logged into Hub after the specified moment", "after" to QValue.dateTime, false, UserFieldExecutorBundleClosure11)
        // All three lastAccess tuples share one name and differ only in which keys they take:
        // "after" alone, "before" alone, or both.
        tuple("lastAccess", "Returns a list of users that logged into Hub before the specified moment", "before" to QValue.dateTime, false, UserFieldExecutorBundleClosure12)
        // This tuple takes both keys, "after" and "before", so a single lastAccess condition can
        // give a period with two bounds.
        tuple("lastAccess", "Returns a list of users that logged into Hub during the specified period of time", "after" to QValue.dateTime, "before" to QValue.dateTime, false, UserFieldExecutorBundleClosure13)
        // The has-property check is exposed under the same "lastAccess" UI name as the tuples
        // above.
        queryHasProperty(XdBaseUser::lastAccess, "Returns a list of users that logged in at least once", uiFieldName = "lastAccess")
        query("vcsUserName", QValue.vcsUserName, "Returns a list of users with the specified username in a VCS", false, UserFieldExecutorBundleClosure15)
        query("ownRole", QValue.role, "Returns a list of users with the specified role that was granted directly in any project or organization", false, UserFieldExecutorBundleClosure16)
        // "ownRole" thus appears twice: once with a role value and once as a check for any
        // directly granted role.
        queryHasAny(XdBaseUser::ownRoles, "Returns a list of users with any role that was granted directly", uiFieldName = "ownRole")
        // "in" is registered twice, with a group pattern here and a team pattern on the next line,
        // and it is also listed in primaryFields.
        query("in", QValue.group, "Returns a list of users that are members of the specified group or any of its subgroups", false, UserFieldExecutorBundleClosure18)
        query("in", QValue.team, "Returns a list of users that are members of the specified project team", false, UserFieldExecutorBundleClosure19)
        // UsersInGroup is a named object here, and so is BannedUsers below, whereas most other
        // filters use numbered closure classes.
        query("group", QValue.group, "Returns members of the specified group", false, UsersInGroup)
        queryHasAny(XdBaseUser::groups, "Returns a list of users that are added to any group explicitly", uiFieldName = "group")

        queryIs("guest", "Returns the guest user", false, UserFieldExecutorBundleClosure22)
        queryIs("banned", "Returns a list of banned users", false, BannedUsers)

        // "authMethod" and "authModule" take the same authModule pattern but use different
        // closures.
        query("authMethod", QValue.authModule, "Returns a set of users with user details associated with the specified auth module", false, UserFieldExecutorBundleClosure24)
        query("authModule", QValue.authModule, "Users with user details associated with the specified auth module", false, UserFieldExecutorBundleClosure25)
        queryIs("supporting2FA", "Returns a list of users with credentials that can use two-factor authentication", false, UserFieldExecutorBundleClosure26)
        queryHas("2FA", "Returns a list of users who enabled two-factor authentication", false, UserFieldExecutorBundleClosure27)
        // The has-any check on details is shown under the UI name "authMethod", not "details".
        queryHasAny(XdBaseUser::details, "Users with some user details", uiFieldName = "authMethod")
        query("email", QValue.profileEmail, "Users with the specified email", false, UserFieldExecutorBundleClosure29)
        // "email" exists both as a value query with the profileEmail pattern and as a has-check
        // with no value.
        queryHas("email", "Users with defined email", false, UserFieldExecutorBundleClosure30)
        queryHas("verifiedEmail", "Returns a list of users with verified emails", false, UserFieldExecutorBundleClosure31)
        query("jabber", QValue.jabber, "Returns a list of users with the specified jabber address", false, UserFieldExecutorBundleClosure32)
        queryHas("jabber", "Returns a list of users that provided a jabber account", false, UserFieldExecutorBundleClosure33)
        queryHas("verifiedJabber", "Returns a list of users with verified jabber accounts", false, UserFieldExecutorBundleClosure34)
        query("originService", QValue.service, "Returns a list of users with user details that were imported from the specified service", false, UserFieldExecutorBundleClosure36)
        queryHas("originService", "Returns a list of users with user details that were imported from any service", false, UserFieldExecutorBundleClosure38)
        query("authLogin", QValue.userCoreLogin, "Returns a list of users with the specified login in their user details", false, UserFieldExecutorBundleClosure39)
        // authLogin and authUsername both parse their value with the userCoreLogin pattern.
        query("authUsername", QValue.userCoreLogin, "Returns a list of users with the specified username in their user details", false, UserFieldExecutorBundleClosure40)
        query("authEmail", QValue.authEmail, "Returns a list of users with the specified email in their user details", false, UserFieldExecutorBundleClosure41)
        query("authJabber", QValue.jabber, "Returns a list of users with the specified jabber address in their user details", false, UserFieldExecutorBundleClosure42)
        queryHas("login", "Returns a list of users that have login", false, UserFieldExecutorBundleClosure43)

        // The SSH key is matched through the generic value pattern, not a dedicated one.
        query("sshPublicKey", QValue.value, "Returns a user with the specified SSH public key", false, UserFieldExecutorBundleClosure44)
        queryHasAny(XdBaseUser::sshPublicKeys, "Returns a list of users with an SSH public key", uiFieldName = "sshPublicKey")

        query("nameStartsWith", QValue.value, "Returns a list of users with names or logins that start with the specified prefix", false, UserFieldExecutorBundleClosure46)
        // loginStartsWith and usernameStartsWith pass true for the flag, while every other query
        // call here passes false.
        query("loginStartsWith", QValue.value, "Returns a list of users with a login that starts with the specified prefix", true, UserFieldExecutorBundleClosure47)
        query("usernameStartsWith", QValue.value, "Returns a list of users with a username that starts with the specified prefix", true, UserFieldExecutorBundleClosure48)

        // The has-any check uses the UI name "license", while the value-based queries below are
        // named "hasLicense".
        queryHasAny(XdBaseUser::licenses, "Returns a list of users with any license", uiFieldName = "license")
        // Two hasLicense queries differ by value pattern.
        query("hasLicense", QValue.service, "Returns a list of users with the specified license", false, UserFieldExecutorBundleClosure50)
        query("hasLicense", QValue.value, "Returns a list of users with the specified license", false, UserFieldExecutorBundleClosure51)

        queryHas("approved resource", "Returns a list of users with approved resources", false, UserFieldExecutorBundleClosure52)

        queryHas("refresh token", "Returns a list of users with refresh tokens", false, UserFieldExecutorBundleClosure53)

        queryHas("permanent token", "Returns a list of users with created permanent tokens", false, UserFieldExecutorBundleClosure54)

        queryHas("accepted end-user agreement", "Returns a list of users that accepted current version of the end-user agreement", false, UserFieldExecutorBundleClosure55)

        // "team" is a separate name from the team form of "in" registered above.
        query("team", QValue.team, "Returns a list of members of the specified team", false, UserFieldExecutorBundleClosure56)

        //access role tuples
        accessTuple("Returns a list of users with the specified role assigned in the specified project",
                "project" to QValue.project, "with" to QValue.role, this::getProjectRoles)
        // All three project tuples resolve roles through getProjectRoles, and the organization
        // tuples do the same through getOrganizationRoles.
        accessTuple("Returns a list of users with the specified permission granted in the specified project",
                "project" to QValue.project, "with" to QValue.permission, this::getProjectRoles)
        // This and the other single-pair calls resolve to the one-field overload below.
        accessTuple("Returns a list of users with any role assigned in the specified project",
                "project" to QValue.project, this::getProjectRoles)
        // organization
        accessTuple("Returns a list of users with the specified role assigned in the specified organization",
                "organization" to QValue.organization, "with" to QValue.role, this::getOrganizationRoles)
        // The organization tuples have the same three forms as the project ones: role, permission
        // and any role.
        accessTuple("Returns a list of users with the specified permission granted in the specified organization",
                "organization" to QValue.organization, "with" to QValue.permission, this::getOrganizationRoles)
        accessTuple("Returns a list of users with any role assigned in the specified organization",
                "organization" to QValue.organization, this::getOrganizationRoles)
        // anywhere
        accessTuple("Returns a list of users with the specified role assigned anywhere",
                "with" to QValue.role, this::getAssignedRoles)
        // The "anywhere" tuples take only the "with" value and use getAssignedRoles.
        accessTuple("Returns a list of users with the specified permission granted anywhere",
                "with" to QValue.permission, this::getAssignedRoles)
    }

    /**
     * Two-field form: fn maps the two parsed values to a query of assigned roles. No call in this
     * class passes hidden, so all eight registrations use false.
     */
    private fun <V, W> accessTuple(
            description: String,
            field1: Pair<String, ValuePattern<V>>,
            field2: Pair<String, ValuePattern<W>>,
            fn: (V, W) -> XdQuery<out XdAssignedRole>,
            hidden: Boolean = false
    ) {
        // The generic signature checks at each call site that fn's parameter types match the two
        // value patterns. The cast then drops those types so that one non-generic closure class
        // can hold any such function.
        accessTuple(description, field1, field2, hidden, UserFieldExecutorBundleAccessTupleClosure, UserFieldExecutorBundleAccessTupleClosure2(fn as (Any?, Any?) -> Any?))
    }

    /**
     * One-field overload, same mapping as the two-field form: roles found by fn for the single
     * value are turned into their users.
     */
    private fun <V> accessTuple(
            description: String,
            field1: Pair<String, ValuePattern<V>>,
            fn: (V) -> XdQuery<out XdAssignedRole>,
            hidden: Boolean = false
    ) {
        // Same approach as the two-field form: the cast to (Any?) -> Any? lets
        // UserFieldExecutorBundleAccessTupleClosure4 hold fn, and the generic signature ties V to
        // field1's pattern at each call site.
        accessTuple(description, field1, hidden, UserFieldExecutorBundleAccessTupleClosure3, UserFieldExecutorBundleAccessTupleClosure4(fn as (Any?) -> Any?))
    }

}
