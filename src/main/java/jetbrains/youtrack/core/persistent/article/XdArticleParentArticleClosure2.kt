/*
 * Read-only property object that returns an article's childArticles query; it has no setter, so
 * callers can only read the query.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdArticleParentArticleClosure2 : PropertyReference1Impl(XdArticle::class.java, XdArticle::childArticles.name,
        "getChildArticles()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).childArticles
    }
}
