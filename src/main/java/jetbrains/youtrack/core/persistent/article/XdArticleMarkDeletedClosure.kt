/*
 * Marks an article deleted by setting its deleted flag to true.
 */
package jetbrains.youtrack.core.persistent.article

internal object XdArticleMarkDeletedClosure : Function1<XdArticle, Unit> {
    
    override fun invoke(article: XdArticle) {
        article.deleted = true
    }
}
