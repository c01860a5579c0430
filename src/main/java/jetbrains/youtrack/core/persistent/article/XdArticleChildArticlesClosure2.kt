/*
 * Exposes an article's parent article as a mutable property object; unlike the project references,
 * the setter casts to a nullable article, so passing null clears the parent.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleChildArticlesClosure2 : MutablePropertyReference1Impl(XdArticle::class.java, XdArticle::parentArticle.name,
        "getParentArticle()Ljetbrains/youtrack/core/persistent/article/XdArticle;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).parentArticle
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).parentArticle = value as XdArticle?
    }
}
