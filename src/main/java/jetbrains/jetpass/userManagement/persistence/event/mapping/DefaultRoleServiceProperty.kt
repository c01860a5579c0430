/*
 * Reads and writes the service of an XdDefaultRole, an XdService, through a mutable property
 * reference whose get and set take untyped receivers and values.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDefaultRole.service].
 */
object DefaultRoleServiceProperty : MutablePropertyReference1Impl(XdDefaultRole::class.java, "service", "getService()Ljetbrains/jetpass/userManagement/persistence/dnq/XdService;", 0) {
    override operator fun get(receiver: Any?): Any? {
        // A receiver that is not an XdDefaultRole fails the cast with ClassCastException.
        with (receiver as XdDefaultRole) { return service }
    }

    /**
     * Any value other than an XdService, null included, fails the cast.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        with (receiver as XdDefaultRole) { service = value as XdService}
    }
}
