/*
 * Base for field values that wrap one nullable value with its type.
 */
package jetbrains.youtrack.imports.api

sealed class SimpleFieldValue<T>(val value: T?, override val type: FieldType) : FieldValue {

    override fun toString(): String {
        // Each subclass prints under its own class name.
        return "${javaClass.simpleName}(value=$value, type=$type)"
    }
}
