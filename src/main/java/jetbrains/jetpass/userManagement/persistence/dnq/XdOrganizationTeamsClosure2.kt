/*
 * Exposes XdProjectTeam.organizations as a reflective property reference.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to XdProjectTeam.organizations.
internal object XdOrganizationTeamsClosure2 : PropertyReference1Impl(XdProjectTeam::class.java, "organizations", "getOrganizations()Lkotlinx/dnq/query/XdMutableQuery;", 0) {
    /**
     * A null or wrong-typed receiver fails the cast and throws.
     */
    override fun get(receiver: Any?): Any? = (receiver as XdProjectTeam).organizations
}
