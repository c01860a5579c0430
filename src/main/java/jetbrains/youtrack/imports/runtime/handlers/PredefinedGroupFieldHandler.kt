/*
 * Handles predefined fields that hold user groups. processValues resolves each imported group with
 * findGroup. asEventHandlers emits one link event under dbLinkName, carrying the added handler's
 * groups and then this handler's groups.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.LinkEventHandler
import jetbrains.youtrack.imports.runtime.findGroup

import kotlinx.dnq.XdEntity

/**
 * Base handler for pre-defined group fields.
 */
abstract class PredefinedGroupFieldHandler(fieldId: String) : GroupFieldHandler(fieldId) {

    override fun processValues(values: Iterable<UserGroup>, project: XdProject) {
        // Keeps the input order, one resolved group per UserGroup.
        convertedValues = values.map { findGroup(it) }
    }

    /**
     * addedValuesHandler must be a VisibleToGroupsHandler, because its convertedValues are passed
     * as the first list.
     */
    override fun asEventHandlers(
        document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> = listOf(
        LinkEventHandler(
            timestamp, author, null, document as XdEntity, dbLinkName,
            (addedValuesHandler as VisibleToGroupsHandler).convertedValues, convertedValues
        )
    )

    /**
     * Defaults to fieldId; subclasses override it when the stored link has another name.
     */
    protected open val dbLinkName: String get() = fieldId
}
