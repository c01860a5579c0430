/*
 * Wraps XdDefaultRole's key as a mutable property reference object; both get and set cast the
 * receiver to XdDefaultRole, so any other receiver type throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RoleResetUtilResetPermissionsClosure : MutablePropertyReference1Impl(XdDefaultRole::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdDefaultRole).key
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdDefaultRole).key = value as String
    }
}
