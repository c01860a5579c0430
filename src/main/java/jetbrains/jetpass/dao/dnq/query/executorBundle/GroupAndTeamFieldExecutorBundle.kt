/*
 * Registers the search fields for querying groups and teams together over XdAuthorityHolder. The
 * init block binds each field to a value pattern, a description and a closure that builds the
 * matching XdQuery. The access tuples instead pair a project, an organization, a role or a
 * permission with a method that returns assigned roles, and reach the base bundle through the two
 * private accessTuple overloads.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.queryOf
import org.springframework.stereotype.Component

@Component
class GroupAndTeamFieldExecutorBundle :
    AuthorityHolderFiledExecutorBundle<XdAuthorityHolder>(XdAuthorityHolder) {

    init {
        // These names are added to collections inherited from the base bundle, and name appears in
        // both lists.
        primaryFields.addAll(listOf("is", "has", "name"))
        identityFields.addAll(listOf("id", "name"))

        // Teams are tried first: an ID that resolves to a team yields a one-element team query,
        // and only when it does not is the ID resolved as a plain group.
        query("id", QValue.value, "A group or a team with given ID") {
            XdProjectTeam.resolve(it)?.let { team ->
                queryOf(XdProjectTeam, team)
            } ?: queryOf(XdBaseUserGroup, XdBaseUserGroup.resolve(it))
        }
        query("name", GroupAndTeamNameValuePattern, "Group or team with the given name") {
            GroupAndTeamFieldExecutorBundleClosure2(it)
        }
        query("ownRole", QValue.role, "Groups and teams that have the given role as an own role") {
            GroupAndTeamFieldExecutorBundleClosure3(it)
        }
        // Unlike query, queryHas and queryIs pass no value pattern, and their closures are built
        // without the parsed value.
        queryHas("ownRole", "Groups or teams with own roles") {
            GroupAndTeamFieldExecutorBundleClosure4()
        }
        query("user", QValue.user, "Groups or teams that immediately contain the given user") {
            GroupAndTeamFieldExecutorBundleClosure5(it)
        }
        queryHas("users", "Groups or teams with users") {
            GroupAndTeamFieldExecutorBundleClosure6()
        }
        query("group", QValue.group, "Groups or teams that include the given group") {
            GroupAndTeamFieldExecutorBundleClosure7(it)
        }
        queryHas("groups", "Groups or teams that include any groups") {
            GroupAndTeamFieldExecutorBundleClosure8()
        }
        queryIs("group", "Groups only") {
            GroupAndTeamFieldExecutorBundleClosure9()
        }
        // This field needs no closure class because every XdProjectTeam matches.
        queryIs("team", "Teams only") {
            XdProjectTeam.all()
        }
        query("project", QValue.project, "Groups or teams from the given project") {
            GroupAndTeamFieldExecutorBundleClosure11(it)
        }
        // The closure object is passed directly instead of being built in a lambda, along with a
        // true flag that no other registration here sets.
        queryIs("global", "Team of the Global project", true, GroupAndTeamFieldExecutorBundleClosure12)

        // The three project tuples share getProjectRoles. The two-field forms narrow the match by
        // role or permission, and the one-field form accepts any role in the project.
        accessTuple(
            "Groups and teams that have the given role in the given project",
            "project" to QValue.project,
            "with" to QValue.role,
            this::getProjectRoles
        )
        accessTuple(
            "Groups and teams that have the given permission in the given project",
            "project" to QValue.project,
            "with" to QValue.permission,
            this::getProjectRoles
        )
        accessTuple(
            "Groups and teams that have some role in the given project",
            "project" to QValue.project,
            this::getProjectRoles
        )

        // The organization tuples mirror the project ones but look roles up through
        // getOrganizationRoles.
        accessTuple(
            "Groups and teams that have the given role in the given organization",
            "organization" to QValue.organization,
            "with" to QValue.role,
            this::getOrganizationRoles
        )
        accessTuple(
            "Groups and teams that have the given permission in the given organization",
            "organization" to QValue.organization,
            "with" to QValue.permission,
            this::getOrganizationRoles
        )
        accessTuple(
            "Groups and teams that have some role in the given organization",
            "organization" to QValue.organization,
            this::getOrganizationRoles
        )

        // No project or organization field is registered here, so only the role or permission
        // narrows the lookup done by getAssignedRoles.
        accessTuple(
            "Groups and teams that have the given role in some projects",
            "with" to QValue.role,
            this::getAssignedRoles
        )

        accessTuple(
            "Groups and teams that have the given permission in some projects",
            "with" to QValue.permission,
            this::getAssignedRoles
        )
    }

    // Registers a two-field tuple query backed by a lookup of assigned roles.
    private fun <V, W> accessTuple(
        description: String,
        field1: Pair<String, ValuePattern<V>>,
        field2: Pair<String, ValuePattern<W>>,
        fn: (V, W) -> XdQuery<out XdAssignedRole>,
        hidden: Boolean = false
    ) {
        // The cast erases V and W so the typed lookup fits the closure's untyped constructor, and
        // it succeeds because function types are erased on the JVM. hidden moves ahead of the
        // closures to match the base overload's parameter order.
        accessTuple(
            description, field1, field2, hidden,
            GroupAndTeamFieldExecutorBundleAccessTupleClosure,
            GroupAndTeamFieldExecutorBundleAccessTupleClosure2(fn as (Any?, Any?) -> Any?)
        )
    }

    // Registers a single-field tuple query backed by a lookup of assigned roles.
    private fun <V> accessTuple(
        description: String,
        field1: Pair<String, ValuePattern<V>>,
        fn: (V) -> XdQuery<out XdAssignedRole>,
        hidden: Boolean = false
    ) {
        // This does the same adaptation for one field: fn is erased to (Any?) -> Any?, and hidden
        // stays false for every call made in init.
        accessTuple(
            description, field1, hidden,
            GroupAndTeamFieldExecutorBundleAccessTupleClosure3,
            GroupAndTeamFieldExecutorBundleAccessTupleClosure4(fn as (Any?) -> Any?)
        )
    }
}
