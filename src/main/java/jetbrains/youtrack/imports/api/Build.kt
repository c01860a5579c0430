package jetbrains.youtrack.imports.api

/**
 * A build value of an imported build field.
 */
open class Build(
    name: String?,
    description: String? = null,
    archived: Boolean? = null
) : EnumElement(name, description, archived) {
    override val type: FieldType = FieldType.BUILD

    override fun toString(): String {
        return "Build(name=$name, description=$description, archived=$archived, type=$type)"
    }
}
