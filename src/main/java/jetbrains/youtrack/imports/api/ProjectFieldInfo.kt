package jetbrains.youtrack.imports.api

open class ProjectFieldInfo
/**
 * Constructs an instance of [ProjectFieldInfo]
 * @param id id in host system
 * @param name project field name, e.g. "Fix version"
 * @param type a [FieldType] of the project field, or null if it is not specified
 * @param multiValue a boolean flag indicating whether a field can contain multiple values
 */
constructor(override val id: String, val name: String, open val type: FieldType? = null, val multiValue: Boolean = false) : Identifiable {
    override fun toString(): String {
        // An unknown type prints as "?".
        return "ProjectFieldInfo(id=$id, name=$name, type=${type ?: "?"}, multiValue=$multiValue)"
    }
}
