/*
 * Handles a document's description text during import: numbers become text, the first converted
 * value is written to the document, and a description change is replayed as a property event.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.TextFieldValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.PropertyEventHandler
import kotlinx.dnq.XdEntity

/**
 * The handler for description field of any entity.
 */
abstract class AbstractDescriptionHandler(id: String) : PredefinedFieldHandler<String>(id, FieldType.TEXT) {
    override fun transformFromNumber(number: Number, path: String) = TextFieldValue(number.toString())

    override fun createNullValue() = TextFieldValue(null)

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // Only the first converted value is used; first() throws if nothing was converted.
        document.description = convertedValues.first()
    }

    /**
     * The old value comes from this handler and the new one from addedValuesHandler, which must
     * also be an AbstractDescriptionHandler or the cast fails; either side is null when it holds
     * no values.
     */
    override fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler> =
        listOf(PropertyEventHandler(
            timestamp,
            author,
            target = document as XdEntity,
            propertyName = "description",
            oldValue = convertedValues.firstOrNull(),
            newValue = (addedValuesHandler as AbstractDescriptionHandler).convertedValues.firstOrNull()))
}
