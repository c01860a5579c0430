/*
 * Filter lambda for a contact query that keeps Jabber contacts whose Jabber field equals the
 * external email given at construction, compared through the filtering context.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

internal class LdapAuthModuleProviderFindMatchingVerifiedEmailContactMatchingContactsClosure1x2(private val externalEmail: String) : (FilteringContext, XdJabberContact) -> XdSearchingNode {
  /**
   * The Jabber field is compared with an email string.
   */
  override fun invoke(thisFilter: FilteringContext, contact: XdJabberContact): XdSearchingNode = with(thisFilter) { contact.jabber eq externalEmail }
}
