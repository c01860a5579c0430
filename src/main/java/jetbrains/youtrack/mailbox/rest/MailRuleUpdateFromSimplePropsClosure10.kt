/*
 * Singleton mutable property reference that reads and writes MailRule.newCommentCommand on a
 * receiver cast to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure10 : MutablePropertyReference1Impl(MailRule::class.java, "newCommentCommand", "getNewCommentCommand()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).newCommentCommand
    }

    /**
     * A null or non-String value throws at the cast, leaving newCommentCommand unchanged.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).newCommentCommand = value as String
    }

}
