/*
 * Sets the document's reporter from the first converted user and records the document and its
 * created time. A later call to createEventFromFieldHandlers turns these into a single creation
 * event. setValuesToDocument must therefore run first. Field history is not supported and
 * asEventHandlers always throws.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.AddEntityEventHandler
import jetbrains.youtrack.imports.runtime.EventHandler
import kotlinx.dnq.XdEntity

// handler for reporter field - like 'author'
class AuthorHandler : PredefinedUserFieldHandler("author") {
    /**
     * Stays null until setValuesToDocument runs, so createEventFromFieldHandlers returns null
     * instead of reading the uninitialised document.
     */
    private var created: Long? = null // for using in createEventFromFieldHandlers

    lateinit var document: XdProjectDocument

    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        convertedValues.first().let {
            document.reporter = it
            // Only a new document also gets the reporter as its last updater; an existing document
            // keeps its updatedBy.
            if (document.isNew) {
                document.updatedBy = it
            }
        }
        this.document = document
        created = document.created
    }

    override fun createEventFromFieldHandlers(): Iterable<EventHandler>? {
        return created?.let { timestamp ->
            listOf(AddEntityEventHandler(timestamp, null, convertedValues.first(), document as XdEntity, true))
        }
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
