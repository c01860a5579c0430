/*
 * Singleton mutable property reference to XdContact.verificationCode, reading and writing the code
 * as untyped values.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapContactClosure3 : MutablePropertyReference1Impl(
    XdContact::class.java, "verificationCode", "getVerificationCode()Ljava/lang/String;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdContact).verificationCode

    /**
     * Null is accepted and stored as is, so the code can be cleared; any non-String value throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdContact).verificationCode = value as String?
    }
}
