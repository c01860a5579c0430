/*
 * Handles predefined fields that hold users. processValues resolves each imported user with
 * findUser. asEventHandlers emits one link event under dbLinkName, carrying the added handler's
 * users followed by this handler's users.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.LinkEventHandler
import jetbrains.youtrack.imports.runtime.findUser

import kotlinx.dnq.XdEntity

/**
 * Base handler for pre-defined user fields.
 */
abstract class PredefinedUserFieldHandler(id: String) : UserFieldHandler(id) {
    override fun processValues(values: Iterable<User>, project: XdProject) {
        // Keeps the input order, one resolved user per User.
        convertedValues = values.map { findUser(it) }
    }

    /**
     * addedValuesHandler must be a PredefinedUserFieldHandler, because its list is passed as the
     * first one.
     */
    override fun asEventHandlers(
        document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>
    ): Iterable<EventHandler> = listOf(
        LinkEventHandler(
            timestamp, author, null,
            document as XdEntity,
            dbLinkName,
            (addedValuesHandler as PredefinedUserFieldHandler).convertedValues, convertedValues
        )
    )

    /**
     * Defaults to fieldId; subclasses may override it.
     */
    protected open val dbLinkName get() = fieldId
}
