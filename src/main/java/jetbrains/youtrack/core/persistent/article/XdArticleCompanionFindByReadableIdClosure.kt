/*
 * Read-only property object for an article's projectTrace query; with no setter, the query can
 * only be read, never replaced.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdArticleCompanionFindByReadableIdClosure : PropertyReference1Impl(XdArticle::class.java,
        "projectTrace", "getProjectTrace()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).projectTrace
    }
}
