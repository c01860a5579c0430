/*
 * Exposes XdAgreement's senderUrl as a mutable property reference for reading and writing it on an
 * agreement.
 */
package jetbrains.youtrack.zendesk.persistent

import kotlin.jvm.internal.MutablePropertyReference1Impl

object XdAgreementCompanionCompositeIndicesClosure3 : MutablePropertyReference1Impl(XdAgreement::class.java, "senderUrl", "getSenderUrl()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgreement).senderUrl

    /**
     * A null or non-String value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdAgreement).senderUrl = value as String
    }
}
