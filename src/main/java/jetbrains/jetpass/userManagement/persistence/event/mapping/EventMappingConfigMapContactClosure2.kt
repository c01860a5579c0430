/*
 * Singleton mutable property reference to XdContact.user through an untyped receiver and value.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapContactClosure2 : MutablePropertyReference1Impl(
    XdContact::class.java, "user", "getUser()Ljetbrains/jetpass/userManagement/persistence/dnq/XdUser;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdContact).user

    /**
     * Unlike the details reference, the value cast is non-null, so a contact's user cannot be set
     * to null through this setter.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdContact).user = value as XdUser
    }
}
