/*
 * Flattening step over a map from documents to name-keyed handlers. It yields only the field
 * handlers of one document's entry and drops both the document and the names.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.Document
import jetbrains.youtrack.imports.api.FieldValue
import jetbrains.youtrack.imports.runtime.handlers.FieldHandler

internal object IssuesProcessingProcessItemsEventFromFieldHandlersClosure2 :
    (Map.Entry<Document, Map<String, FieldHandler<FieldValue>>>) -> Collection<FieldHandler<FieldValue>> {
    override fun invoke(it: Map.Entry<Document, Map<String, FieldHandler<FieldValue>>>): Collection<FieldHandler<FieldValue>> = it.value.values
}
