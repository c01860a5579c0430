package jetbrains.youtrack.imports.api

open class ProjectField
/**
 * Constructs an instance of [ProjectField]
 * @param id id in host system
 * @param name project field name, e.g. "Fix version"
 * @param type a [FieldType] of the project field
 * @param multiValue a boolean flag indicating whether a field can contain multiple values
 */
constructor(id: String, name: String, type: FieldType, multiValue: Boolean = false) :
    ProjectFieldInfo(id, name, type, multiValue) {
    init {
        // The multi-value check runs at construction, so an invalid field can never exist. A
        // multi-valued field of a type that cannot be multi throws IllegalArgumentException.
        if (!type.canBeMulti && multiValue) {
            throw IllegalArgumentException("Type ${type.typeName} does not support multiple values")
        }
    }

    // The constructor takes a non-null type, so this !! cannot fail. Narrowing the type here
    // spares callers a null check.
    override val type: FieldType
        get() = super.type!!

    override fun toString(): String {
        return "ProjectField(id=$id, name=$name, type=$type, multiValue=$multiValue)"
    }
}
