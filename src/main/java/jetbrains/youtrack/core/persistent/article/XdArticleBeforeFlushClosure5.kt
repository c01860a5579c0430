/*
 * Wraps an article's per-project number as a mutable property object; the setter takes any Number,
 * so an Int 7 is stored as 7L.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleBeforeFlushClosure5 : MutablePropertyReference1Impl(XdArticle::class.java,
        "numberInProject", "getNumberInProject()J", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).numberInProject
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).numberInProject = (value as Number).toLong()
    }
}
