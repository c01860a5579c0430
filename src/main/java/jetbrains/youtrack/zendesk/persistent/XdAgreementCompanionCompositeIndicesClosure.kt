/*
 * Exposes XdAgreement's name as a mutable property reference that reads and writes it on a
 * receiver cast to XdAgreement.
 */
package jetbrains.youtrack.zendesk.persistent

import kotlin.jvm.internal.MutablePropertyReference1Impl

object XdAgreementCompanionCompositeIndicesClosure : MutablePropertyReference1Impl(XdAgreement::class.java, "name", "getName()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? = (receiver as XdAgreement).name

    /**
     * Casts both arguments, so a null or non-String value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdAgreement).name = value as String
    }
}
