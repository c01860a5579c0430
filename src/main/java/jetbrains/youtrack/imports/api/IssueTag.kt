/*
 * Describes a tag as a TAG field value with an owner and optional user and group lists for seeing
 * and editing it, each list defaulting to null when not supplied.
 */
package jetbrains.youtrack.imports.api

open class IssueTag(
    override val id: String,
    val name: String,
    val owner: User?,
    override val visibleToUsers: Iterable<User>? = null,
    override val visibleToGroups: Iterable<UserGroup>? = null,
    val editableByUsers: Iterable<User>? = null,
    val editableByGroups: Iterable<UserGroup>? = null
) : FieldValue, Visible, Identifiable {
    override val type: FieldType = FieldType.TAG

    override fun toString(): String {
        return "IssueTag(id='$id', name='$name', owner=$owner, visibleToUsers=$visibleToUsers, " +
            "visibleToGroups=$visibleToGroups, editableByUsers=$editableByUsers, " +
            "editableByGroups=$editableByGroups, type=$type)"
    }
}
