/*
 * Singleton mutable property reference to the MailRule.doNotDiscardBracketsContents flag. Get and
 * set both cast the receiver to MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure4 : MutablePropertyReference1Impl(MailRule::class.java, "doNotDiscardBracketsContents", "getDoNotDiscardBracketsContents()Z", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).doNotDiscardBracketsContents
    }

    /**
     * Only a non-null Boolean passes the cast; anything else throws and the flag stays as it was.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).doNotDiscardBracketsContents = value as Boolean
    }

}
