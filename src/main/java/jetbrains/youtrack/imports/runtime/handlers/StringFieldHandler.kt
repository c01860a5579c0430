/*
 * Handles STRING custom fields: numbers arrive as their toString text, for example 42 becomes
 * "42", and an absent value becomes a string value holding null.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.StringFieldValue

open class StringFieldHandler(fieldId: String) : CustomSimpleFieldHandler<String>(fieldId, FieldType.STRING) {
    override fun transformFromNumber(number: Number, path: String) = StringFieldValue(number.toString())
    override fun createNullValue(): StringFieldValue {
        return StringFieldValue(null)
    }
}
