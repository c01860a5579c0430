/*
 * Read-write property object for an article's deleted flag; both methods cast the receiver to
 * XdArticle, and set also requires a Boolean value.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleCompanionFindByReadableIdResultClosure3 : MutablePropertyReference1Impl(XdArticle::class.java,
        "deleted", "getDeleted()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).deleted
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).deleted = value as Boolean
    }
}
