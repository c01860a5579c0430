/*
 * Lists the logged-in user's drafts as REST issues, and each draft is served by an
 * IssueDraftElementResource. The base resource maps XdIssue to Issue through the gap store.
 */
package jetbrains.charisma.persistent.issue

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistence.user.draft.DraftsProvider
import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.asIssue
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import kotlinx.dnq.query.asSequence

/**
 * The issue drafts of the logged-in user, the newest first.
 */
open class IssuesDraftResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdIssue, Issue::class.java)) {

    /**
     * The order is the one that DraftsProvider's orderedDrafts gives. The sequence wraps each
     * draft only as it is read, so drafts beyond what is taken are never wrapped.
     */
    override fun getAll(): Sequence<DatabaseEntity> = DraftsProvider(xdLoggedInUser).orderedDrafts.asSequence().map { it.asIssue }

    override fun getElementResource(element: DatabaseEntity): Any = IssueDraftElementResource(element, this)
}
