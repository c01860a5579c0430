/*
 * A user as a USER field value, with the name held by UserInfo and an optional full name and
 * email. The banned and deleted flags default to false.
 */
package jetbrains.youtrack.imports.api

class User(
    override val id: String,
    name: String,
    val fullName: String? = null,
    val email: String? = null,
    val banned: Boolean = false,
    val deleted: Boolean = false
) : UserInfo(name), Identifiable, FieldValue {

    override val type: FieldType = FieldType.USER

    override fun toString(): String {
        return "User(id=$id, name=$name, fullName=$fullName, email=$email, banned=$banned, deleted=$deleted, type=$type)"
    }
}
