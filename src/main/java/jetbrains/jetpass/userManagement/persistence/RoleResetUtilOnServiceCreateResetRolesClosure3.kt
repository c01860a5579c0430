/*
 * Exposes XdRole's key as a mutable property reference object: get casts the receiver to XdRole
 * and reads key, and set casts the value to String before storing it.
 */
package jetbrains.jetpass.userManagement.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RoleResetUtilOnServiceCreateResetRolesClosure3 : MutablePropertyReference1Impl(XdRole::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdRole).key
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdRole).key = value as String
    }
}
