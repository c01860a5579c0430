/*
 * Project field fixed to the GROUP type, single-valued by default; toString prints its id, name,
 * type and multiplicity.
 */
package jetbrains.youtrack.imports.api

open class GroupProjectField(
        id: String,
        name: String,
        multiValue: Boolean = false
) : ProjectField(id, name, FieldType.GROUP, multiValue) {
    override fun toString(): String {
        return "GroupProjectField(id=$id, name=$name, type=$type, multiValue=$multiValue)"
    }
}
