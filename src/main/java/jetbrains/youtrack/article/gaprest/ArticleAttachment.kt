package jetbrains.youtrack.article.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.article.persistent.XdBaseArticleAttachment
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.security.loggedInUserPerRequestSecurityCache

/**
 * A file attached to an article, an article draft or one of their comments, as the REST API shows it.
 */
@RestPublic
open class ArticleAttachment : DatabaseEntity() {
    override val xdEntity: XdBaseArticleAttachment by entityDelegate()

    override fun canAccess(): Boolean = loggedInUserPerRequestSecurityCache.isAccessible(xdEntity, Operation.READ)

    override fun canUpdate(): Boolean = loggedInUserPerRequestSecurityCache.isAccessible(xdEntity, Operation.UPDATE)
}
