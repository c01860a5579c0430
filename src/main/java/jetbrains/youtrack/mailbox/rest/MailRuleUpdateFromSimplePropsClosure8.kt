/*
 * Singleton mutable property reference that reads and writes MailRule.autoReplyRegexes on a
 * receiver cast to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure8 : MutablePropertyReference1Impl(MailRule::class.java, "autoReplyRegexes", "getAutoReplyRegexes()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).autoReplyRegexes
    }

    /**
     * The value must be a non-null String, or the cast throws before autoReplyRegexes is assigned.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).autoReplyRegexes = value as String
    }

}
