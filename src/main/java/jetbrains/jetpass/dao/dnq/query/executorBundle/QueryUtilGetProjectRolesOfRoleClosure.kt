/*
 * Exposes XdProjectRole.role as a mutable property reference, so query helpers can treat it as a
 * first-class property when reading or reassigning a project role's XdRole.
 */
package jetbrains.jetpass.dao.dnq.query.executorBundle

import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectRole
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object QueryUtilGetProjectRolesOfRoleClosure : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "role",
    "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).role

    /**
     * Null values throw on the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).role = value as XdRole
    }
}
