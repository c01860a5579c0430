/*
 * Mirrors the first email reference: get and set cast the receiver to XdEmailContact and delegate
 * to its email property.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdPasswordRestoreTokenRestorePasswordClosure2 : MutablePropertyReference1Impl(
        XdEmailContact::class.java, "email", "getEmail()Ljava/lang/String;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdEmailContact).email
    }

    /**
     * A value that is not a non-null String throws on the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdEmailContact).email = value as String
    }

}
