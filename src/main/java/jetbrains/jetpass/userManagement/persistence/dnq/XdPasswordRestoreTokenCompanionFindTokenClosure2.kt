/*
 * Exposes XdEmailContact's email as a mutable property reference that reads and writes it on
 * whatever receiver is passed in.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdPasswordRestoreTokenCompanionFindTokenClosure2 : MutablePropertyReference1Impl(
        XdEmailContact::class.java, "email", "getEmail()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdEmailContact).email
    }

    /**
     * The non-null String cast rejects a null value.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdEmailContact).email = value as String
    }

}
