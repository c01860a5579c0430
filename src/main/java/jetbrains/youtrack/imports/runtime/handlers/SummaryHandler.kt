/*
 * Handles the predefined summary string field. A number becomes its text, the first converted
 * value becomes the document's summary, and a history change becomes one property event on
 * summary.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.StringFieldValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.PropertyEventHandler
import kotlinx.dnq.XdEntity

// handler for summary field
class SummaryHandler : PredefinedFieldHandler<String>("summary", FieldType.STRING) {
    override fun transformFromNumber(number: Number, path: String) = StringFieldValue(number.toString())

    override fun createNullValue() = StringFieldValue(null)

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        // first() throws when nothing was converted, so a value is required here, and any values
        // after the first are ignored.
        document.summary = convertedValues.first()
    }

    /**
     * The old value comes from this handler and the new one from the added-values handler, which
     * must itself be a SummaryHandler or the cast fails.
     */
    override fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler> =
        listOf(PropertyEventHandler(
            timestamp,
            author,
            target = document as XdEntity,
            propertyName = "summary",
            oldValue = convertedValues.firstOrNull(),
            newValue = (addedValuesHandler as SummaryHandler).convertedValues.firstOrNull()))
}
