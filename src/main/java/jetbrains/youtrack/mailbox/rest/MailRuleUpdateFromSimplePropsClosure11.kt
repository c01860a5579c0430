/*
 * Singleton mutable property reference to the MailRule.starRecipients flag, with get and set
 * working on a receiver cast to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure11 : MutablePropertyReference1Impl(MailRule::class.java, "starRecipients", "getStarRecipients()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).starRecipients
    }

    /**
     * The value must be a non-null Boolean, or the cast throws before the write.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).starRecipients = value as Boolean
    }

}
