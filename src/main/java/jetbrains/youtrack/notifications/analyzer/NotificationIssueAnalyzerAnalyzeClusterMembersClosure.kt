/*
 * Implements a mutable property reference to the tag's name by hand: get reads the name from the
 * receiver and set writes a String into it, casting the receiver to XdIssueTag on each call.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.persistent.XdIssueTag

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object NotificationIssueAnalyzerAnalyzeClusterMembersClosure :
    MutablePropertyReference1Impl(XdIssueTag::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdIssueTag).name
    }

    /**
     * A value that is not a String makes the cast throw ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssueTag).name = value as String
    }
}
