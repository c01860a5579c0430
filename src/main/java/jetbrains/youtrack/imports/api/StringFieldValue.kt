/*
 * Wraps a nullable String as a field value of type STRING.
 */
package jetbrains.youtrack.imports.api

open class StringFieldValue(value: String?)
    : SimpleFieldValue<String>(value, FieldType.STRING)
