package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.issue.XdProject

/** Fills a new key with the article's previous project and its number in that project. */
internal class XdArticleBeforeFlushClosure4(
    private val oldProject: XdProject,
    private val article: XdArticle
) : Function1<XdArticleKey, Unit> {
    
    /**
     * Uses the captured old project, not article.project, so the key keeps the previous project.
     */
    override fun invoke(key: XdArticleKey) {
        key.project = oldProject
        // Copies the number as it is at this call. Later changes to the article do not reach the
        // key.
        key.numberInProject = article.numberInProject
        return
    }
}
