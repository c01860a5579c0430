/*
 * Records an imported change of one custom field on an issue. The old and new values are passed to
 * createIssueFieldEvent once an author is resolved, and the constructor casts the target to
 * XdIssue, so a non-issue document fails when the handler is built.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createIssueFieldEvent

/**
 * Initiates `XdImportedEvent` creation
 */
class SingleFieldEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdProjectDocument,
    field: XdProjectCustomField,
    val oldValue: Any?,
    val newValue: Any?) : FieldEventHandler(timestamp, author, xdAuthor, target as XdIssue, field) {

    /**
     * Uses the inherited target, timestamp and field together with this handler's old and new
     * values to build the persistent event.
     */
    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createIssueFieldEvent(target as XdIssue, xdAuthor, timestamp, field, oldValue, newValue)
    }
}
