/*
 * Singleton mutable property reference to XdContact.details, giving untyped get and set access to
 * the contact's user details.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserDetails
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object EventMappingConfigMapContactClosure : MutablePropertyReference1Impl(
    XdContact::class.java, "details",
    "getDetails()Ljetbrains/jetpass/userManagement/persistence/dnq/XdBaseUserDetails;", 0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdContact).details

    /**
     * The nullable cast lets null clear the details, while a non-null value of another type throws
     * ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdContact).details = value as XdBaseUserDetails?
    }
}
