/*
 * Stateless filter lambda that keeps only contacts whose verified flag is true.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * As an object with no captured values, one shared instance serves every query.
 */
internal object LdapAuthModuleProviderFindMatchingVerifiedEmailContactVerifiedContactClosure1x1 : (FilteringContext, XdContact) -> XdSearchingNode {
  override fun invoke(thisFilter: FilteringContext, contact: XdContact): XdSearchingNode = with(thisFilter) { contact.verified eq true }
}
