/*
 * Builds the validation errors raised when a change would take permissions away from the acting
 * user, so that they could not undo the change themselves. Each factory in the companion object
 * receives the lost Permissions and the role, organization, project, group or team involved. It
 * then picks a fixed error code, writes a readable message and passes the lost set on to the
 * constructor. The constructor turns that set into the base exception's parameter map, so callers
 * only need to choose the factory that matches the operation being refused.
 */
package jetbrains.jetpass.dao.dnq.api.permissionCache

import jetbrains.jetpass.dao.dnq.api.permissionCache.PermissionReduceDetector.PermissionScope
import jetbrains.jetpass.dao.dnq.api.permissionCache.PermissionReduceDetector.Permissions
import jetbrains.jetpass.userManagement.persistence.HubConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdOrganization
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.toList

/**
 * The code string reaches the base exception unchanged, so each factory's code is what clients can
 * match on.
 */
class PermissionReduceException(
    code: String,
    message: String,
    lostPermissions: Permissions
) : HubConstraintValidationException(
    code = code,
    errorMessage = message,
    params = lostPermissions.toErrorParameters()
) {
    companion object {
        /**
         * The message names the lost keys first, then lists where each one would be missing, using
         * permissionToProject.
         */
        fun cantRemovePermissionFromRole(lostPermissions: Permissions, role: XdRole): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-permission-from-role",
                "You are trying to remove permission(s) ${permissions(lostPermissions)} from role ${role.key}. " +
                        "You will not be able to add them back because you will not have " +
                        "${permissionToProject(lostPermissions)} where " +
                        "the role is granted to you or some other users",
                lostPermissions
            )

        /**
         * Any number of projects may be passed, including none; their names are joined with ", ",
         * so an empty vararg leaves nothing before the period.
         */
        fun cantDeleteAssignedRole(
            lostPermissions: Permissions,
            role: XdRole,
            vararg projects: XdProject
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-revoke-assigned-role",
                "You are trying to revoke role $role in the following projects: " +
                        "${projects.joinToString { it.name }}. " +
                        "You will not be able to grant it back because you will not have " +
                        "permissions ${permissions(lostPermissions)} in these projects",
                lostPermissions
            )

        /**
         * The project list comes from running the organization's projects query while the message
         * is built. It shows the projects attached at that moment, each rendered by its string
         * form.
         */
        fun cantDeleteOrganization(
            lostPermissions: Permissions,
            organization: XdOrganization
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-organization",
                "You are trying to remove organization ${organization.name}. " +
                        "You are about to loose permissions ${permissions(lostPermissions)} " +
                        "in the following projects: ${organization.projects.toList().joinToString(", ")}",
                lostPermissions
            )

        /**
         * Only the permission keys are listed here, with no scope per permission, because the
         * message already names the one project involved.
         */
        fun cantRemoveProjectFromOrganization(
            lostPermissions: Permissions,
            organization: XdOrganization,
            project: XdProject
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-project-from-organization",
                "You are trying to remove project ${project.name} from the organization ${organization.name}. " +
                        "You will not be able to add it back because you will not have " +
                        "permissions ${permissions(lostPermissions)} in the project",
                lostPermissions
            )

        /**
         * The wording matches cantRemoveSubGroupFromGroup except for the noun, so the error code
         * is the reliable way to tell the two apart.
         */
        fun cantRemoveUserFromGroup(
            lostPermissions: Permissions,
            group: XdBaseUserGroup
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-user-from-group",
                "You are trying to remove user(s) from group ${group.name}. " +
                        "You will not be able to add them back because you will not have " +
                        "${permissionToProject(lostPermissions)} that the group has",
                lostPermissions
            )

        fun cantRemoveSubGroupFromGroup(
            lostPermissions: Permissions,
            group: XdBaseUserGroup
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-subgroup-from-group",
                "You are trying to remove sub-group(s) from group ${group.name}. " +
                        "You will not be able to add them back because you will not have " +
                        "${permissionToProject(lostPermissions)} that the group has",
                lostPermissions
            )

        /**
         * The project name is read through team.project at the moment the exception is created.
         */
        fun cantRemoveUserFromTeam(
            lostPermissions: Permissions,
            team: XdProjectTeam
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-user-from-team",
                "You are trying to remove user(s) from team of project ${team.project.name}. " +
                        "You will not be able to add them back because you will not have " +
                        "permissions ${permissions(lostPermissions)} in the project that the group has",
                lostPermissions
            )

        /**
         * Shares its message text with cantRemoveUserFromTeam apart from "group(s)"; only the code
         * distinguishes them reliably.
         */
        fun cantRemoveGroupFromTeam(
            lostPermissions: Permissions,
            team: XdProjectTeam
        ): PermissionReduceException =
            PermissionReduceException(
                "reduce-permission-remove-group-from-team",
                "You are trying to remove group(s) from team of project ${team.project.name}. " +
                        "You will not be able to add them back because you will not have " +
                        "permissions ${permissions(lostPermissions)} in the project that the group has",
                lostPermissions
            )

        /**
         * Joins each lost permission's key with the default ", " separator; an empty map yields an
         * empty string.
         */
        private fun permissions(lostRight: Permissions) =
            lostRight.map.keys.joinToString { it.key }

        /**
         * For a map holding A to Global and B to Projects of three projects, this gives
         * "permission A in global project; permission B in 3 project(s)". Only the count of
         * projects is shown, not their names. The when has no else branch, so it must cover every
         * PermissionScope subtype, and a new subtype needs a branch here.
         */
        private fun permissionToProject(lostRight: Permissions) =
            lostRight.map.asSequence().joinToString("; ") { permission ->
                val projectPart = when (val scope = permission.value) {
                    is PermissionScope.Global -> "global project"
                    is PermissionScope.Projects -> "${scope.projects.size} project(s)"
                }
                "permission ${permission.key.key} in $projectPart"
            }

        /**
         * Uses each permission's name rather than its key, as the messages do, and drops the
         * scopes. The map always holds the single "permissions" entry, which is empty when nothing
         * was lost.
         */
        private fun Permissions.toErrorParameters(): Map<String, String> =
            mapOf(
                "permissions" to map.keys.joinToString { it.name }
            )
    }
}
