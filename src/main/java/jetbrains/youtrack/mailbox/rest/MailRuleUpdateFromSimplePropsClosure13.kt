/*
 * Singleton mutable property reference that gets and sets the MailRule.originalTimestamps flag on
 * a receiver cast to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure13 : MutablePropertyReference1Impl(MailRule::class.java, "originalTimestamps", "getOriginalTimestamps()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).originalTimestamps
    }

    /**
     * The write happens only after value passes the non-null Boolean cast; otherwise set throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).originalTimestamps = value as Boolean
    }

}
