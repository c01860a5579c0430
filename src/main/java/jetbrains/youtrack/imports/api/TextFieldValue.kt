/*
 * Wraps a nullable String as a field value of type TEXT.
 */
package jetbrains.youtrack.imports.api

open class TextFieldValue(value: String?)
    : SimpleFieldValue<String>(value, FieldType.TEXT)
