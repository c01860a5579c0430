/*
 * A named user group typed GROUP. Equality compares only id and name.
 */
package jetbrains.youtrack.imports.api

data class UserGroup(
    override val id: String,
    val name: String
) :
    FieldValue, Identifiable {

    override val type: FieldType = FieldType.GROUP

    override fun toString(): String {
        return "UserGroup(id=$id, name=$name)"
    }

}
