/*
 * Read-only singleton property reference to MailRule.policy; get casts the receiver to MailRule
 * and returns its policy.
 */
package jetbrains.youtrack.mailbox.rest

import kotlin.jvm.internal.PropertyReference1Impl

internal object MailRuleUpdateFromClosure5 : PropertyReference1Impl(MailRule::class.java, "policy", "getPolicy()Ljetbrains/youtrack/mailbox/rest/FromPolicy;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as MailRule).policy
    }

}
