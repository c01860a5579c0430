package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull

/** Makes the logged-in user (if any) the reporter, then runs the caller's initializer. */
internal class XdArticleCompanionNewClosure(private val init: XdArticle.() -> Unit) : Function1<XdArticle, Unit> {
    
    /**
     * The reporter is set before init runs, so the caller's initializer can still override it.
     */
    override fun invoke(article: XdArticle) {
        // With nobody logged in, the reporter is left as it was.
        getXdLoggedInUserOrNull()?.let { user ->
            article.reporter = user
        }
        article.init()
    }
}
