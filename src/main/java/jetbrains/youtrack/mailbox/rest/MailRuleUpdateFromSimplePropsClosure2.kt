/*
 * Singleton mutable property reference that reads and writes MailRule.folder on a receiver cast to
 * MailRule.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object MailRuleUpdateFromSimplePropsClosure2 : MutablePropertyReference1Impl(MailRule::class.java, "folder", "getFolder()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).folder
    }

    /**
     * The cast rejects null and non-String values by throwing, so folder keeps its old value.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as MailRule).folder = value as String
    }

}
