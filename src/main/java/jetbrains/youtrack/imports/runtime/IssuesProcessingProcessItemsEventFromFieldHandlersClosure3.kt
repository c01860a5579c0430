/*
 * Turns a possibly null field handler into the events it creates. A null handler gives null
 * instead of an empty iterable.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.runtime.handlers.FieldHandler

internal object IssuesProcessingProcessItemsEventFromFieldHandlersClosure3 : (FieldHandler<FieldValue>?) -> Iterable<EventHandler>? {
    override fun invoke(fieldHandler: FieldHandler<FieldValue>?) = fieldHandler?.createEventFromFieldHandlers()
}
