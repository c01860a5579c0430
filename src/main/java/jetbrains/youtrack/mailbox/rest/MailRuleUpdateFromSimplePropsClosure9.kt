/*
 * Singleton mutable property reference to MailRule.newIssueCommand. Get and set cast the receiver
 * to MailRule, so any other receiver throws.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure9 : MutablePropertyReference1Impl(MailRule::class.java, "newIssueCommand", "getNewIssueCommand()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).newIssueCommand
    }

    /**
     * A null or non-String value throws at the cast before newIssueCommand changes.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).newIssueCommand = value as String
    }

}
