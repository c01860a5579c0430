/*
 * Singleton mutable property reference to MailRule.to, with get and set casting the receiver to
 * MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure3 : MutablePropertyReference1Impl(MailRule::class.java, "to", "getTo()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).to
    }

    /**
     * A null or non-String value throws at the cast before to is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).to = value as String
    }

}
