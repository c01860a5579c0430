/*
 * Extends ProjectField with an optional set of values of type V, for field types that are not
 * simple.
 */
package jetbrains.youtrack.imports.api

open class EnumerableProjectField<V: FieldValue>(
        id: String,
        name: String,
        type: FieldType,
        multiValue: Boolean = false,
        val values: Iterable<V>?) : ProjectField(id, name, type, multiValue) {

    /**
     * Construction fails with IllegalArgumentException when the field type is simple.
     */
    init {
        require(!type.simple) { "Simple custom field can not be represented with EnumerableProjectField" }
    }

    override fun toString(): String =
            "ProjectField(id=$id, name=$name, type=$type, multiValue=$multiValue, values=$values)"
}
