/*
 * Singleton mutable property reference that reads and writes MailRule.filterAutoReplies on a
 * receiver cast to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure5 : MutablePropertyReference1Impl(MailRule::class.java, "filterAutoReplies", "getFilterAutoReplies()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).filterAutoReplies
    }

    /**
     * A null or non-Boolean value throws at the cast before the write.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).filterAutoReplies = value as Boolean
    }

}
