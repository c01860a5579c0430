/*
 * Mutable property reference to the Boolean global flag of XdRole, which the role closure
 * registers after mapUUIDObject.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object RoleGlobalProperty : MutablePropertyReference1Impl(XdRole::class.java, "global", "getGlobal()Z", 0) {
    override fun get(_this: Any?) = (_this as XdRole).global


    /**
     * Null fails the cast to non-null Boolean and throws.
     */
    override fun set(_this: Any?, value: Any?) {
        (_this as XdRole).global = (value as Boolean)
    }
}
