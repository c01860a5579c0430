/*
 * Gives a mutable property reference to the user linked from an XdEmailContact, forwarding get and
 * set to that property after casting the receiver.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdPasswordRestoreTokenRestorePasswordClosure : MutablePropertyReference1Impl(
        XdEmailContact::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0) {

    override fun get(receiver: Any?): Any? {
        return (receiver as XdEmailContact).user
    }

    /**
     * Assigning null fails the XdUser cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdEmailContact).user = value as XdUser
    }

}
