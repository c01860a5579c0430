/*
 * Gives read-write access to an article key's numberInProject; set accepts any Number and narrows
 * it with toLong, so 12.9 would be stored as 12.
 */
package jetbrains.youtrack.core.persistent.article

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleCompanionFindByReadableIdKeyClosure : MutablePropertyReference1Impl(XdArticleKey::class.java,
        "numberInProject", "getNumberInProject()J", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticleKey).numberInProject
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticleKey).numberInProject = (value as Number).toLong()
    }
}
