/*
 * Extends ProjectInfo with a description, archived state, a lead, field definitions and admin and
 * team user and group lists, which default to empty.
 */
package jetbrains.youtrack.imports.api

class Project(
    id: String,
    key: String,
    name: String,
    val description: String?,
    val archived: Boolean?,
    val lead: User,
    val fields: Iterable<ProjectField>,
    val adminUsers: Iterable<User> = emptyList(),
    val adminGroups: Iterable<UserGroup> = emptyList(),
    val teamUsers: Iterable<User> = emptyList(),
    val teamGroups: Iterable<UserGroup> = emptyList()
) : ProjectInfo(id, key, name) {
    /**
     * The string form omits the admin and team lists.
     */
    override fun toString(): String {
        return "Project(id=$id, key=$key, name=$name, description=$description, archived=$archived, " +
            "lead=$lead, fields=$fields)"
    }
}
