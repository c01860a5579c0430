package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile

/**
 * The article settings stored in the user's profile; reads and writes go to the entity in the caller's transaction.
 */
class PersistentArticlesUserProfile(private val user: XdUser) : ArticlesUserProfile {
    override var showComments: Boolean
        get() = !user.profile.disableShowArticleComments
        set(value) {
            user.profile.disableShowArticleComments = !value
        }

    override var showHistory: Boolean
        get() = user.profile.showArticleHistory
        set(value) {
            user.profile.showArticleHistory = value
        }

    override var lastVisitedArticle: XdArticle?
        get() = user.profile.lastVisitedArticle
        set(value) {
            user.profile.lastVisitedArticle = value
        }
}
