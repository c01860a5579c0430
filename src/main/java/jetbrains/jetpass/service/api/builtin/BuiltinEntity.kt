/*
 * Names the built-in entity types as shared strings, one per kind.
 */
package jetbrains.jetpass.service.api.builtin

object BuiltinEntity {
    val ORGANIZATION = "Organization"
    val PROJECT = "Project"
    val ROLE = "Role"
    val USER = "User"
    val USER_GROUP = "UserGroup"
    val SERVICE = "Service"
}
