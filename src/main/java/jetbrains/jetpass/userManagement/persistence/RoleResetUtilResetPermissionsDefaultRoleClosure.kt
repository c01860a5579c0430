/*
 * A mutable property reference object for XdDefaultRole.key: get reads the key from the cast
 * receiver, and set stores the value after casting it to String.
 */
package jetbrains.jetpass.userManagement.persistence

import jetbrains.jetpass.userManagement.persistence.dnq.XdDefaultRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RoleResetUtilResetPermissionsDefaultRoleClosure : MutablePropertyReference1Impl(XdDefaultRole::class.java, "key", "getKey()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as XdDefaultRole).key
    }

    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdDefaultRole).key = value as String
    }
}
