package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdMutableQuery

/**
 * Reference to [visibleArticles], used as the opposite side of the permitted user link.
 */
internal object XdBaseArticlePermittedUserClosure2 : (XdUser) -> XdMutableQuery<XdBaseArticle> {
    /**
     * Returning the extension property keeps this closure and visibleArticles as one link, so
     * updates from either side stay mirrored.
     */
    override fun invoke(receiver: XdUser): XdMutableQuery<XdBaseArticle> = receiver.visibleArticles
}
