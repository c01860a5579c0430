/*
 * Query filter for profile attributes: the resulting node matches attributes whose prototype
 * equals the captured mapping's attribute prototype.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.xd

import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttribute
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class XdLdapAuthModuleSyncCustomAttributesAttributeClosure4x1x1(val mapping: XdAuthModuleCustomAttributeMapping) : ((FilteringContext, XdProfileAttribute) -> XdSearchingNode) {
    /**
     * with(t) brings the FilteringContext's eq operator into scope, so the comparison builds a
     * searching node and does not return a Boolean.
     */
    override fun invoke(t: FilteringContext, u: XdProfileAttribute): XdSearchingNode = with(t) { u.prototype eq mapping.attributePrototype }
}
