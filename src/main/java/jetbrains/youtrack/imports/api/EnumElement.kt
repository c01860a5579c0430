/*
 * Describes one enum field value by name, optional description and archived flag; its type is
 * always FieldType.ENUM.
 */
package jetbrains.youtrack.imports.api

open class EnumElement(
        val name: String?,
        val description: String? = null,
        val archived: Boolean? = null) : FieldValue {
    override val type: FieldType = FieldType.ENUM

    override fun toString(): String {
        return "EnumElement(name=$name, description=$description, archived=$archived, type=$type)"
    }
}
