/*
 * Property reference object reading XdProjectTeam.groups; the receiver is cast to XdProjectTeam
 * first, so passing another type throws ClassCastException.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

internal object XdProjectTeamBeforeFlushClosure6 : PropertyReference1Impl(
    XdProjectTeam::class.java,
    "groups",
    "getGroups()Lkotlinx/dnq/query/XdMutableQuery;",
    0
) {
    override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).groups
}
