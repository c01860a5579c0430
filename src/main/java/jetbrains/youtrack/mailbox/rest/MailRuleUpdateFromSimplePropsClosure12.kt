/*
 * Singleton mutable property reference to MailRule.deleteAfterFetch. Get and set cast the receiver
 * to MailRule, so any other receiver throws.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure12 : MutablePropertyReference1Impl(MailRule::class.java, "deleteAfterFetch", "getDeleteAfterFetch()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).deleteAfterFetch
    }

    /**
     * A null or non-Boolean value throws at the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).deleteAfterFetch = value as Boolean
    }

}
