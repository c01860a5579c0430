/*
 * Exposes an XdArticleKey's project as a mutable property object, named "project" with its JVM
 * getter signature, so callers can read or replace a key's project through a property reference.
 */
package jetbrains.youtrack.core.persistent.article

import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdArticleBeforeFlushExistingKeyClosure : MutablePropertyReference1Impl(XdArticleKey::class.java,
        "project", "getProject()Ljetbrains/youtrack/core/persistent/issue/XdProject;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdArticleKey).project
    }

    /**
     * A value that is not a project (null included) fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdArticleKey).project = value as XdProject
    }
}
