/*
 * Exposes an issue's description text as a mutable property reference, letting generic code read
 * and assign it through the KMutableProperty1 interface.
 */
package jetbrains.youtrack.core.persistent.issue

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Reference to XdIssue::description
internal object XdIssueMarkupTextClosure2 : MutablePropertyReference1Impl(
    XdIssue::class.java, "description", "getDescription()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdIssue).description

    /**
     * The value must be a String or null, and any other type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdIssue).description = value as String?
    }
}
