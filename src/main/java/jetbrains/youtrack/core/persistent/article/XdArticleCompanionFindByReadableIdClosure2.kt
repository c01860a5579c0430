/*
 * Exposes an article's deleted flag as a mutable property object; set casts the value to Boolean,
 * so a null or non-boolean value throws.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleCompanionFindByReadableIdClosure2 : MutablePropertyReference1Impl(XdArticle::class.java,
        "deleted", "getDeleted()Z", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticle).deleted
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticle).deleted = value as Boolean
    }
}
