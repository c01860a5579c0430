/*
 * Exposes an issue's draftOwner as a mutable property reference object, so code that takes a
 * KMutableProperty1 can read and assign it without calling the property directly.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to XdIssue::draftOwner
internal object XdIssueBecomesReportedClosure : MutablePropertyReference1Impl(
    XdIssue::class.java, "draftOwner", "getDraftOwner()Ljetbrains/youtrack/core/persistent/user/XdUser;", 0
) {
    /**
     * Casts the receiver to XdIssue, so any other receiver type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).draftOwner

    /**
     * The value is cast to a nullable XdUser, so null is passed through and a non-user value
     * throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).draftOwner = value as XdUser?
    }
}
