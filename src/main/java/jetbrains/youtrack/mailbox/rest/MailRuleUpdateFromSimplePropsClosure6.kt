/*
 * Singleton mutable property reference to MailRule.filterByRegexes. Both accessors cast the
 * receiver to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure6 : MutablePropertyReference1Impl(MailRule::class.java, "filterByRegexes", "getFilterByRegexes()Z", 0) {

    /**
     * The expression body infers Boolean as the return type, which narrows the inherited Any?
     * return type.
     */
    override fun get(receiver: Any?) = (receiver as MailRule).filterByRegexes

    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).filterByRegexes = value as Boolean
    }

}
