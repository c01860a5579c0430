/*
 * Records an imported change to a multi-value custom field on an issue, keeping the old and new
 * value lists for the event that is persisted.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdImportedEvent
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.createIssueFieldEvent

class MultiFieldEventHandler(timestamp: Long,
                             author: User? = null,
                             xdAuthor: XdUser? = null,
                             target: XdProjectDocument,
                             field: XdProjectCustomField,
                             val oldValues: Iterable<Any>,
                             val newValues: Iterable<Any>)
    : FieldEventHandler(timestamp, author, xdAuthor, target as XdIssue, field) {
    /**
     * Passes the issue, timestamp, field and both value lists unchanged to createIssueFieldEvent
     * under the given author.
     */
    override fun doCreatePersistent(xdAuthor: XdUser) {
        XdImportedEvent.createIssueFieldEvent(target as XdIssue, xdAuthor, timestamp, field, oldValues, newValues)
    }
}
