/*
 * Adapts stored LDAP user details to the REST API type. Each getter opens its own transaction,
 * apart from the status, which always answers null.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.dao

import jetbrains.jetpass.api.authority.profile.JabberContact
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.JetPassBaseUserDetails
import jetbrains.jetpass.dao.dnq.api.authority.profile.JetPassJabberContact
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalPasswordAuthModule

/**
 * Read-only LDAP view of stored user details; every property read runs in a separate legacy
 * transaction. The account status is known only at sign-in and is not stored.
 */
class JetPassLdapUserDetails(xdDetails: XdLdapUserDetails,
                             daoContainer: JetPassDAOContainer) : JetPassBaseUserDetails<XdLdapUserDetails>(xdDetails, daoContainer), LdapUserDetails {

    override fun getUserid(): String = legacyTransactional { xd.userId }

    override fun getFullName(): String? = legacyTransactional { xd.fullName }

    /**
     * Null unless the details point to an external password module; the URL comes from that
     * module's settings.
     */
    override fun getChangePasswordUrl(): String? = legacyTransactional { (xd.authSetting as? XdExternalPasswordAuthModule)?.getChangePasswordURL() }

    /**
     * A stored jabber contact is wrapped, and a missing contact stays null.
     */
    override fun getJabber(): JabberContact? = legacyTransactional { xd.jabber?.let { JetPassJabberContact(it) } }

    override fun getVCSName(): String? = legacyTransactional { xd.vcsName }

    /**
     * The names are copied into a list inside the transaction, so the result can be iterated after
     * the transaction ends.
     */
    override fun getLdapGroupNames(): Iterable<String> = legacyTransactional { xd.ldapGroupNames.toList() }

    override fun getUserStatus(): String? = null
}
