/*
 * Records an imported stub link from an article to a parent container that is known only by its
 * external id. Equality, hashing and the event type come from StubLinkEventHandler.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.persistence.StubLinkHandlerArticleParent

class StubArticleParentEventHandler(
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
     * The target is cast to XdArticle only here, so the constructor accepts a non-article target
     * and the cast fails only when the event is persisted.
     */
    override fun doCreatePersistent(xdAuthor: XdUser) {
        StubLinkHandlerArticleParent.createStubLinkEvent(
            target as XdArticle, xdAuthor, timestamp, linkType, outbound, externalLinkedContainerId
        )
    }
}
