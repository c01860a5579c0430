/*
 * Exposes XdBaseUser.teams as a reflective one-argument property reference whose get casts the
 * receiver to XdBaseUser and returns its teams query.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to XdBaseUser.teams
internal object XdProjectTeamUsersClosure2 : PropertyReference1Impl(
    XdBaseUser::class.java,
    "teams",
    "getTeams()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver0: Any?): Any? = (receiver0 as XdBaseUser).teams
}
