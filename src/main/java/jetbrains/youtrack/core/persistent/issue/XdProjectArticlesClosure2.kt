/*
 * Wraps XdArticle.project as a mutable property reference; both accessors cast the untyped
 * receiver to XdArticle before delegating to the real property.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.article.XdArticle

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Mutable property reference to XdArticle.project
internal object XdProjectArticlesClosure2 : MutablePropertyReference1Impl(
    XdArticle::class.java,
    "project",
    "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;",
    0
) {
    /**
     * A receiver that is not an XdArticle fails the cast.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdArticle).project

    /**
     * A null value fails the cast, because XdProject is non-nullable.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).project = value as XdProject
    }
}
