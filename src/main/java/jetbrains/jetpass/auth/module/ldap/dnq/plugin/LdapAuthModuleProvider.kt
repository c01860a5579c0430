/*
 * Maps LDAP auth module API objects onto stored XdLdapAuthModule entities and handles users who
 * arrive through an LDAP login. An update copies only the settings the incoming item supplies. It
 * resolves the sync interval by its cron expression and rebuilds the attribute mappings from
 * scratch. For new users it derives the visible name and login from the LDAP details, and for
 * existing accounts it looks for an email or Jabber contact that matches one of the LDAP emails.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.plugin

import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.dao.JetPassLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapAuthModule
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.dao.api.FieldException
import jetbrains.jetpass.dao.dnq.authModule.ExternalPasswordAuthModuleProvider
import jetbrains.jetpass.pojo.api.authority.profile.EmailContactImpl
import jetbrains.jetpass.pojo.api.authority.profile.EmailUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdProfileAttributePrototype
import jetbrains.jetpass.userManagement.persistence.dnq.XdSynchronizationInterval
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModuleCustomAttributeMapping
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.plus
import kotlinx.dnq.query.query
import kotlinx.dnq.util.setIfDefined
import kotlinx.dnq.util.setIfNotNull
import org.springframework.stereotype.Component

@Component
open class LdapAuthModuleProvider :
    ExternalPasswordAuthModuleProvider<LdapAuthModule, XdLdapAuthModule, LdapUserDetails>() {
    override val apiType = LdapAuthModule::class.java

    override val entityType = XdLdapAuthModule

    /**
     * Only the name and server URL are given to the new entity here; every other setting is copied
     * in updateEntity.
     */
    override fun createEntity(item: LdapAuthModule): XdLdapAuthModule {
        return XdLdapAuthModule.new(item.name, item.serverUrl)
    }

    override fun wrapEntity(xd: XdLdapAuthModule): JetPassLdapAuthModule {
        return JetPassLdapAuthModule(xd, container)
    }

    override fun updateEntity(xd: XdLdapAuthModule, item: LdapAuthModule) {
        // Base provider fields are updated first, then the LDAP-specific settings below.
        super.updateEntity(xd, item)
        // setIfNotNull leaves the stored value untouched when the item's value is null, so a
        // partial item cannot clear these string settings.
        xd.setIfNotNull(XdLdapAuthModule::filter, item.filter)
        xd.setIfNotNull(XdLdapAuthModule::formatDN, item.formatDN)
        xd.setIfNotNull(XdLdapAuthModule::emailAttributeName, item.emailAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::fullNameAttributeName, item.fullNameAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::jabberAttributeName, item.jabberAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::userIdAttributeName, item.userIdAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::vcsNameAttributeName, item.vcsNameAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::groupsAttributeName, item.groupsAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::accountExpiresAttributeName, item.accountExpiresAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::userAccountControlAttributeName, item.userAccountControlAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::lockoutThresholdAttributeName, item.lockoutThresholdAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::lockoutTimeAttributeName, item.lockoutTimeAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::lockoutDurationAttributeName, item.lockoutDurationAttributeName)
        xd.setIfNotNull(XdLdapAuthModule::bindUserLogin, item.bindUserLogin)
        xd.setIfNotNull(XdLdapAuthModule::bindUserPassword, item.bindUserPassword)
        xd.setIfDefined(XdLdapAuthModule::useBindUser, item.isUseBindUser)
        xd.setIfDefined(XdLdapAuthModule::referralIgnored, item.isReferralIgnored)
        xd.setIfDefined(XdLdapAuthModule::userStatusIgnored, item.isUserStatusIgnored)
        // The interval must match an existing XdSynchronizationInterval's cron expression exactly;
        // a cron string with no stored interval aborts the update with a FieldException on
        // syncInterval.
        if (item.syncInterval != null) {
            val interval = XdSynchronizationInterval.query(XdSynchronizationInterval::cronExpression eq item.syncInterval)
                .firstOrNull() ?: throw FieldException(
                "is unknown", LdapAuthModule::class.java.simpleName, "syncInterval"
            )
            xd.syncInterval = interval
        }
        // Null mappings keep the current ones, but any non-null list, even an empty one, removes
        // all existing mappings before rebuilding.
        if (item.attributeMappings != null) {
            xd.attributeMappings.clear()
            item.attributeMappings.mapNotNull {
                // Entries whose prototype id is null or resolves to nothing are dropped without
                // error by mapNotNull.
                XdProfileAttributePrototype.resolve(it.attributePrototype?.id)?.let { pr ->
                    XdAuthModuleCustomAttributeMapping.new(LdapAuthModuleProviderUpdateEntityClosure20x1(xd, pr, it))
                }
            }.let { xd.attributeMappings.addAll(it) }
        }
    }

    /**
     * The non-blank full name wins, then the non-blank userid; if both are null or blank the
     * visible name is left as it is.
     */
    override fun setupNewUser(user: XdUser, detail: LdapUserDetails) {
        (detail.fullName?.takeIf(String::isNotBlank) ?: detail.userid?.takeIf(String::isNotBlank))?.let {
            user.visibleName = EmailUtils.trimDomain(it)
        }

        // The VCS name goes through findOrCreate, so an entry for this user and name is reused
        // rather than duplicated.
        if (detail.vcsName != null) {
            user.vcsUserNames.add(XdVCSUserName.findOrCreate(user, detail.vcsName))
        }
    }

    override fun getNewUserLogin(detail: LdapUserDetails): String? {
        // A null userid yields a null login; otherwise the userid passes through
        // EmailUtils.trimDomain.
        return detail.userid?.let(EmailUtils::trimDomain)
    }

    override fun findSimilarUser(details: UserDetails): XdUser? {
        // Only LdapUserDetailsImpl details carry LDAP emails, so any other details type never
        // matches a user.
        val impl = (details as? LdapUserDetailsImpl) ?: return null
        return findMatchingVerifiedEmailContact(impl)?.user
    }

    private fun findMatchingVerifiedEmailContact(details: LdapUserDetailsImpl): XdContact? {
        // Emails are tried in list order, and the first one that yields a contact ends the search;
        // a null email list returns null.
        return details.ldapEmails?.firstNotNullOfOrNull { externalEmail ->
            val matchingContacts = XdEmailContact.filter(
                LdapAuthModuleProviderFindMatchingVerifiedEmailContactMatchingContactsClosure1x1(externalEmail)
            ) + XdJabberContact.filter(
                LdapAuthModuleProviderFindMatchingVerifiedEmailContactMatchingContactsClosure1x2(externalEmail)
            )
            // Candidates from both contact types are narrowed by the verified-contact closure, and
            // the first remaining one is used.
            val verifiedContact = matchingContacts
                .filter(LdapAuthModuleProviderFindMatchingVerifiedEmailContactVerifiedContactClosure1x1)
                .firstOrNull()
            // Matches that all fail the filter are logged but not used, so an unverified address
            // never links the accounts.
            if (verifiedContact == null && matchingContacts.isNotEmpty()) {
                logger.info(LdapAuthModuleProviderFindMatchingVerifiedEmailContactClosure1x1(externalEmail, details))
            }
            if (verifiedContact == null) {
                return@firstNotNullOfOrNull null
            }
            // As a side effect, the details record the matched address as its email with the flag
            // set to true.
            details.setEmail(EmailContactImpl(externalEmail, true))
            verifiedContact
        }
    }
}
