/*
 * Singleton mutable property reference to MailRule.plainTextDescription. Both accessors cast the
 * receiver to MailRule first.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure14 : MutablePropertyReference1Impl(MailRule::class.java, "plainTextDescription", "getPlainTextDescription()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).plainTextDescription
    }

    /**
     * A null or non-Boolean value throws at the cast, leaving the flag unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).plainTextDescription = value as Boolean
    }

}
