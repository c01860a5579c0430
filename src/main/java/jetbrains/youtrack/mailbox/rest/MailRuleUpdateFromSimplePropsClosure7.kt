/*
 * Singleton mutable property reference to the MailRule.applyFilterToBody flag, with get and set
 * casting the receiver to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure7 : MutablePropertyReference1Impl(MailRule::class.java, "applyFilterToBody", "getApplyFilterToBody()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).applyFilterToBody
    }

    /**
     * A null or non-Boolean value throws at the cast, leaving the flag unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).applyFilterToBody = value as Boolean
    }

}
