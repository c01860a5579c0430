package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler

class UpdatedByHandler : PredefinedUserFieldHandler("updatedBy") {
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        document.updatedBy = convertedValues.first()
    }

    override fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler> {
        // Like the update time, the last updater is not replayed as a history event.
        throw UnsupportedOperationException("Field $fieldId is not supported in history")
    }
}
