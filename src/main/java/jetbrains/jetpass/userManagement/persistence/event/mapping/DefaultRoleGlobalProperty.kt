/*
 * Reads and writes the global flag of an XdDefaultRole through an untyped mutable property
 * reference whose getter signature returns a primitive boolean.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Property reference to [XdDefaultRole.global].
 */
object DefaultRoleGlobalProperty : MutablePropertyReference1Impl(XdDefaultRole::class.java, "global", "getGlobal()Z", 0) {
    override operator fun get(receiver: Any?): Any? {
        with (receiver as XdDefaultRole) { return global }
    }

    override operator fun set(receiver: Any?, value: Any?) {
        // The value must be a Boolean; null or any other type fails the cast, so the flag is left
        // unchanged.
        with (receiver as XdDefaultRole) { global = value as Boolean}
    }
}
