/*
 * Singleton mutable property reference to MailRule.disabled. Both get and set cast the receiver to
 * MailRule, so any other receiver throws.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure : MutablePropertyReference1Impl(MailRule::class.java, "disabled", "getDisabled()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).disabled
    }

    /**
     * A null or non-Boolean value fails the cast and throws before disabled changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).disabled = value as Boolean
    }

}
