/*
 * An enum element that can also carry an owning user, reported as field type OWNED, with name,
 * description and archived passed to EnumElement.
 */
package jetbrains.youtrack.imports.api

open class OwnedValue(
    name: String?,
    description: String? = null,
    archived: Boolean? = null,
    val owner: User? = null
) : EnumElement(name, description, archived) {
    override val type: FieldType = FieldType.OWNED

    override fun toString(): String {
        return "OwnedValue(name=$name, description=$description, archived=$archived, owner=$owner, type=$type)"
    }
}
