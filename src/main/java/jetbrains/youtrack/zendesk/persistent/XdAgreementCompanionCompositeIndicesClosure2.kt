/*
 * Exposes XdAgreement's receiverUrl as a mutable property reference. Get and set cast the receiver
 * to XdAgreement, so any other receiver type throws.
 */
package jetbrains.youtrack.zendesk.persistent

import kotlin.jvm.internal.MutablePropertyReference1Impl

object XdAgreementCompanionCompositeIndicesClosure2 : MutablePropertyReference1Impl(XdAgreement::class.java, "receiverUrl", "getReceiverUrl()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgreement).receiverUrl

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdAgreement).receiverUrl = value as String
    }
}
