package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.article.XdArticle

/**
 * Abstraction for user data related to articles.
 */
interface ArticlesUserProfile {
    var showComments: Boolean

    var showHistory: Boolean

    /**
     * Null when no article is recorded.
     */
    var lastVisitedArticle: XdArticle?
}
