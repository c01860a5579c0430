/*
 * Handles single-valued predefined fields. processValues keeps the non-null values.
 * asEventHandlers then emits one property event that pairs this handler's first value with the
 * first value of addedValuesHandler.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.SimpleFieldValue
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.PropertyEventHandler

import kotlinx.dnq.XdEntity

/**
 * Base handler for pre-defined fields.
 */
abstract class PredefinedFieldHandler<T : Any>(fieldId: String, type: FieldType) :
    SimpleFieldHandler<T>(fieldId, type) {
    override fun processValues(values: Iterable<SimpleFieldValue<T>>, project: XdProject) {
        // Null values are dropped, so an input of only nulls leaves an empty list and firstOrNull
        // later yields null.
        _convertedValues = values.mapNotNull { it.value }
    }

    /**
     * addedValuesHandler must be a PredefinedFieldHandler; an empty list on either side is passed
     * as null.
     */
    override fun asEventHandlers(
        document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> = listOf(
        PropertyEventHandler(
            timestamp, author, null, document as XdEntity, fieldId,
            convertedValues.firstOrNull() as Comparable<*>?,
            (addedValuesHandler as PredefinedFieldHandler<*>).convertedValues.firstOrNull() as Comparable<*>?
        )
    )
}
