/*
 * Read-only property object over a project's articles query; get casts the receiver to XdProject
 * and returns that query without any filtering.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlin.jvm.internal.PropertyReference1Impl

internal object XdArticleProjectClosure2 : PropertyReference1Impl(XdProject::class.java, XdProject::articles.name,
        "getArticles()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdProject).articles
    }
}
