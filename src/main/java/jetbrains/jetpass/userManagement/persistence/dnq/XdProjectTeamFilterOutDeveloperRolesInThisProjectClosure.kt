/*
 * Singleton mutable property reference to XdProjectRole.role, so the role of a project role can be
 * read or assigned through one object.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object XdProjectTeamFilterOutDeveloperRolesInThisProjectClosure : MutablePropertyReference1Impl(
    XdProjectRole::class.java,
    "role",
    "getRole()Ljetbrains/jetpass/userManagement/persistence/dnq/XdRole;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectRole).role

    /**
     * The value is cast to non-null XdRole, so a null or wrongly typed value throws rather than
     * being stored.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as XdProjectRole).role = value as XdRole
    }
}
