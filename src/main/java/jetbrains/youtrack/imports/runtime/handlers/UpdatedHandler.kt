/*
 * Handles the predefined updated field as a date-time value and copies it onto the document's
 * updated timestamp. The field has no history support, so a request for event handlers always
 * throws UnsupportedOperationException.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.DateTimeFieldValue
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler

class UpdatedHandler : PredefinedFieldHandler<Long>("updated", FieldType.DATE_AND_TIME) {

    /**
     * toLong truncates fractional input, so 1700000000000.9 becomes 1700000000000.
     */
    override fun transformFromNumber(number: Number, path: String): DateTimeFieldValue = DateTimeFieldValue(number.toLong())

    override fun createNullValue(): DateTimeFieldValue = DateTimeFieldValue(null)

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // Only the first converted value is used, and any further values are ignored.
        document.updated = convertedValues.first().toLong()
    }

    override fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler> {
        throw UnsupportedOperationException("Field $fieldId is not supported in history")
    }
}
