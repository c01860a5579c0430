/*
 * Filter lambda for a contact query that keeps email contacts whose email equals the external
 * email given at construction, compared with eq inside the filtering context.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class LdapAuthModuleProviderFindMatchingVerifiedEmailContactMatchingContactsClosure1x1(private val externalEmail: String) : (FilteringContext, XdEmailContact) -> XdSearchingNode {
  /**
   * with(thisFilter) brings eq into scope, so it yields a search node.
   */
  override fun invoke(thisFilter: FilteringContext, contact: XdEmailContact): XdSearchingNode = with(thisFilter) { contact.email eq externalEmail }
}
