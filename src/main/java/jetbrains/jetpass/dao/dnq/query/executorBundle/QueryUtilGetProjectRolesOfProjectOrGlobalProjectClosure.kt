/*
 * A mutable property reference to XdProjectRole.role, letting generic code fetch or reassign the
 * XdRole behind a project role through untyped get and set.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetProjectRolesOfProjectOrGlobalProjectClosure : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "role",
    "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).role

    /**
     * A null value throws on the cast instead of clearing the role.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).role = value as XdRole
    }
}
