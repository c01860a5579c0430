/*
 * Registers, when constructed, every query field that can filter XdBaseUserGroup entities: primary
 * and identity fields, the name sort, UUID lookup, name, role, user, subgroup, team and project
 * matches, has-any and has-link checks, boolean is-flags, and role or permission access by
 * project, organization or anywhere. All of it happens in the init block through builder methods
 * inherited from AuthorityHolderFiledExecutorBundle, and the class keeps no fields of its own. The
 * two private accessTuple overloads adapt a typed role-selecting function to the untyped base
 * overloads.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.gap.filter.query.context.execute.ValuePattern
import jetbrains.jetpass.dao.dnq.query.value.QValue
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdAssignedRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GroupFieldExecutorBundle : AuthorityHolderFiledExecutorBundle<XdBaseUserGroup>(XdBaseUserGroup) {

  /**
   * The superclass is constructed before this block runs, so the inherited primaryFields and
   * identityFields already exist when these calls add to them.
   */
  init {
    primaryFields.addAll(listOf("is", "name"))
    identityFields.addAll(listOf("id", "name"))

    sort(XdBaseUserGroup::name)

    queryUUID(XdBaseUserGroup, "Group")

    queryPropertyEquals(GroupFieldExecutorBundleClosure2, pattern = QValue.groupName, description = "Group with the given name")
    query("ownRole", QValue.role, "Groups that have the given role as an own role", false, GroupFieldExecutorBundleClosure3)
    // The uiFieldName ties this has-any check to the "ownRole" value query above, and the same
    // pairing is used below for "user" and "subgroup".
    queryHasAny(GroupFieldExecutorBundleClosure4, description = "Groups with own roles", uiFieldName = "ownRole")

    query("user", QValue.user, "Groups that immediately contain the given user", false, GroupFieldExecutorBundleClosure5)
    queryHasAny(GroupFieldExecutorBundleClosure6, description = "Groups with users", uiFieldName = "user")

    query("parent", QValue.group, "Subgroups of the given group", false, GroupFieldExecutorBundleClosure7)

    query("subgroup", QValue.group, "Group that contains the given group as subgroup", false, GroupFieldExecutorBundleClosure8)
    // The name "team" is registered here as a value query and again below as an is-flag.
    query("team", QValue.team, "Groups included to the given project team", false, GroupFieldExecutorBundleClosure9)
    // Unlike the other has-any checks, this one passes the subGroups property reference directly
    // rather than a closure object.
    queryHasAny(XdBaseUserGroup::subGroups, description = "Groups with subgroups", uiFieldName = "subgroup")
    queryIs("allUsers", "All user group") { XdAllUsersGroup.all() }
    // Only XdUserGroup entities whose autoJoin is true are selected by this flag.
    queryIs("autoJoin", "Groups with enabled auto join") {
      XdUserGroup.query(XdUserGroup::autoJoin eq true)
    }
    queryIs("required2FA", "Groups with required two-factor authentication", false, GroupFieldExecutorBundleClosure13)
    queryIs("team", "Groups that are teams", true, GroupFieldExecutorBundleClosure14)
    queryHasLink(GroupFieldExecutorBundleClosure15, description = "Groups with an icon")

    query("project", QValue.project, "Groups from the given project", false, GroupFieldExecutorBundleClosure16)

    accessTuple(
      "Groups that have the given role in the given project",
      "project" to QValue.project, "with" to QValue.role,
      ::getProjectRoles
    )

    // The permission tuple passes the same function as the role tuple, so the getProjectRoles that
    // the reference resolves to must also accept the permission pattern's value type.
    accessTuple(
      "Groups that have the given permission in the given project",
      "project" to QValue.project, "with" to QValue.permission,
      ::getProjectRoles
    )

    // The one-field overload is chosen here, so ::getProjectRoles resolves against a one-argument
    // function type, while above it resolves against a two-argument type.
    accessTuple("Groups that have some role in the given project", "project" to QValue.project, ::getProjectRoles)

    accessTuple(
      "Groups that have the specified role assigned in the specified organization",
      "organization" to QValue.organization, "with" to QValue.role,
      ::getOrganizationRoles
    )

    accessTuple(
      "Groups that have the specified permission granted in the specified organization",
      "organization" to QValue.organization, "with" to QValue.permission,
      ::getOrganizationRoles
    )

    accessTuple("Groups that have any role assigned in the specified organization", "organization" to QValue.organization, ::getOrganizationRoles)

    accessTuple("Groups that have the given role assigned anywhere", "with" to QValue.role, ::getAssignedRoles)

    accessTuple("Groups that have the given permission granted anywhere", "with" to QValue.permission, ::getAssignedRoles)
  }

  // Two-field access query: fn selects the assigned roles matching both field values
  private fun <V, W> accessTuple(
    description: String, field1: Pair<String, ValuePattern<V>>, field2: Pair<String, ValuePattern<W>>,
    fn: (V, W) -> XdQuery<out XdAssignedRole>, hidden: Boolean = false
  ) {
    // Function types are erased at runtime, so this cast always succeeds. V and W are checked only
    // at compile time, where field1 and field2 tie them to fn's parameters.
    accessTuple(description, field1, field2, hidden,
      GroupFieldExecutorBundleAccessTupleClosure,
      GroupFieldExecutorBundleAccessTupleClosure2(fn as (Any?, Any?) -> Any?)
    )
  }

  // Single-field access query: fn selects the assigned roles matching the field value
  private fun <V> accessTuple(
    description: String, field1: Pair<String, ValuePattern<V>>,
    fn: (V) -> XdQuery<out XdAssignedRole>, hidden: Boolean = false
  ) {
    // The cast works as in the two-field overload, with V tied to field1's pattern.
    accessTuple(description, field1, hidden,
      GroupFieldExecutorBundleAccessTupleClosure3,
      GroupFieldExecutorBundleAccessTupleClosure4(fn as (Any?) -> Any?)
    )
  }
}
