/*
 * Wraps XdUser's passwordRestoreToken as a mutable property reference, casting the receiver before
 * reading or writing it.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdPasswordRestoreTokenUserClosure2 : MutablePropertyReference1Impl(
        XdUser::class.java, "passwordRestoreToken", "getPasswordRestoreToken()Ljetbrains/jetpass/userManagement/persistence/dnq/XdPasswordRestoreToken;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdUser).passwordRestoreToken
    }

    /**
     * Unlike the String references, the nullable cast accepts null as the assigned token.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdUser).passwordRestoreToken = value as XdPasswordRestoreToken?
    }

}
