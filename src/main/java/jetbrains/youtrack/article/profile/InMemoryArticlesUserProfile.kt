package jetbrains.youtrack.article.profile

import jetbrains.youtrack.core.persistent.article.XdArticle

/**
 * Profile of users that have no stored one (such as the guest): the settings hold in memory only, shared by all of them.
 */
object InMemoryArticlesUserProfile : ArticlesUserProfile {
    @Volatile
    override var showComments: Boolean = true

    @Volatile
    override var showHistory: Boolean = false

    /**
     * Visits are not recorded here, so this stays null.
     */
    override var lastVisitedArticle: XdArticle?
        get() = null
        set(@Suppress("UNUSED_PARAMETER") value) {}
}
