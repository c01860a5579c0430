/*
 * Writes an imported creation timestamp to the document's created field, and for a new document to
 * its updated field too. Numbers become DateTimeFieldValue, and a missing value becomes
 * DateTimeFieldValue(null). History events are not supported and asEventHandlers always throws.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.DateTimeFieldValue
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler

class CreatedHandler : PredefinedFieldHandler<Long>("created", FieldType.DATE_AND_TIME) {
    @Suppress("unused")
    lateinit var document: XdProjectDocument

    override fun transformFromNumber(number: Number, path: String): DateTimeFieldValue {
        return DateTimeFieldValue(number.toLong())
    }

    override fun createNullValue(): DateTimeFieldValue {
        return DateTimeFieldValue(null)
    }

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // Needs at least one converted value; Kotlin's first() throws on an empty collection.
        val d = convertedValues.first()

        document.created = d
        // A new document starts with updated equal to created, for example both 1000; existing
        // documents keep their updated time.
        if (document.isNew) document.updated = d
        this.document = document
    }

    override fun asEventHandlers(
            document: XdProjectDocument,
            author: User?,
            timestamp: Long,
            addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> {
        throw UnsupportedOperationException("Field $fieldId is not supported in history")
    }
}
