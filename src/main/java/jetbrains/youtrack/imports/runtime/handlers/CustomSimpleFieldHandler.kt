/*
 * Base for single-valued simple custom fields such as dates. Its asEventHandlers builds one
 * SingleFieldEventHandler. The handler pairs the first converted value of this handler with that
 * of the added-values handler, both treated as Comparable. The project field is looked up inside a
 * transactional block.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.SingleFieldEventHandler

abstract class CustomSimpleFieldHandler<T>(fieldId: String, type: FieldType) :
    SimpleFieldHandler<T>(fieldId, type) {

    override fun asEventHandlers(
            document: XdProjectDocument,
            author: User?,
            timestamp: Long,
            addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> {
        // The cast fails unless the added-values handler is also a CustomSimpleFieldHandler, and
        // it makes that handler's convertedValues readable below.
        addedValuesHandler as CustomSimpleFieldHandler<*>
        val projectCustomField = transactional { findField(document.project) }
        // An empty side passes null to the event instead of a value.
        return listOf(
                SingleFieldEventHandler(
                        timestamp,
                        author,
                        null,
                        document,
                        projectCustomField,
                        convertedValues.firstOrNull() as Comparable<Comparable<Any>>?,
                        addedValuesHandler.convertedValues.firstOrNull() as Comparable<Comparable<Any>>?
                )
        )
    }
}
