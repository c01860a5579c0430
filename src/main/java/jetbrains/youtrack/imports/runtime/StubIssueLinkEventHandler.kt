/*
 * Records an imported stub link from an issue to a linked container that is known only by its
 * external id. Equality, hashing and the event type come from StubLinkEventHandler.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.StubLinkHandlerIssueLink

class StubIssueLinkEventHandler(
    timestamp: Long,
    author: User? = null,
    xdAuthor: XdUser? = null,
    target: XdProjectDocument,
    linkType: String,
    outbound: Boolean,
    externalLinkedContainerId: String) :
    StubLinkEventHandler(
        timestamp, author, xdAuthor, target, linkType, outbound, externalLinkedContainerId
    ) {

    /**
     * The target is cast to XdIssue only at this point, so a wrong target type surfaces only when
     * the event is persisted.
     */
    override fun doCreatePersistent(xdAuthor: XdUser) {
        StubLinkHandlerIssueLink.createStubLinkEvent(
            target as XdIssue, xdAuthor, timestamp, linkType, outbound, externalLinkedContainerId
        )
    }

}
