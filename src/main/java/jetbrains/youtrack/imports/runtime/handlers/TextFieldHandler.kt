/*
 * Handles TEXT custom fields: numbers arrive as their toString text, for example 7.5 becomes
 * "7.5", and an absent value becomes a text value holding null.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.TextFieldValue

open class TextFieldHandler(fieldId: String) : CustomSimpleFieldHandler<String>(fieldId, FieldType.TEXT) {
    override fun transformFromNumber(number: Number, path: String) = TextFieldValue(number.toString())

    override fun createNullValue(): TextFieldValue {
        return TextFieldValue(null)
    }
}
