/*
 * Security policy for identity provider metadata: any record is readable, none can be deleted,
 * updates need the low-level permission, and queries pass through unfiltered.
 */
package jetbrains.jetpass.saml.impl.api.dao

import jetbrains.jetpass.dao.dnq.api.security.Security
import jetbrains.jetpass.dao.dnq.api.security.hasPermission
import jetbrains.jetpass.saml.impl.xd.XdIdentityProviderMetadata
import kotlinx.dnq.query.XdQuery

class JetPassAllReadLowLevelUpdateSecurity : Security<XdIdentityProviderMetadata> {
    override fun canRead(xd: XdIdentityProviderMetadata?, full: Boolean): Boolean = true
    override fun canDelete(xd: XdIdentityProviderMetadata?): Boolean = false
    override fun canUpdate(xd: XdIdentityProviderMetadata?): Boolean = hasPermission("jetbrains.jetpass.low-level")

    /**
     * Returning the query unchanged matches canRead always being true, so query results are never
     * narrowed.
     */
    override fun filter(unsecured: XdQuery<XdIdentityProviderMetadata>): XdQuery<XdIdentityProviderMetadata> = unsecured
}
