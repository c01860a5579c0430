/*
 * A user seen within a project team, with an ownership flag and team groups.
 */
package jetbrains.jetpass.api.authority

interface ProjectTeamMember : User {
    val isTeamOwnUser: Boolean?
    val teamGroups: Iterable<@JvmWildcard UserGroup>?
}
