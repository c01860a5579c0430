/*
 * A mutable property reference to the boolean global flag of XdRole, read and written through
 * untyped receivers and values.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetProjectRolesOfProjectOrGlobalProjectClosure2 : MutablePropertyReference1Impl(
    XdRole::class.java,
    "global",
    "getGlobal()Z",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdRole).global

    /**
     * The value is unboxed from Any?, so null or a non-Boolean throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdRole).global = value as Boolean
    }
}
