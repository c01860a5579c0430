package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Reference to XdArticle.project, read and written through an article receiver.
 */
internal object XdArticleBeforeFlushClosure2 : MutablePropertyReference1Impl(XdArticle::class.java,
        "project", "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).project
    }

    /**
     * A value that is not a project (null included) fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).project = value as XdProject
    }
}
