/*
 * Converts LDAP user details from the REST client API to and from their persisted
 * XdLdapUserDetails entities, as a Spring component. createEntity builds a new entity tied to an
 * LDAP auth module, and updateEntity copies the remaining fields onto an entity.
 * resolveUserDetails finds an existing entity by user id within its auth module, and wrapEntity
 * exposes an entity as JetPassLdapUserDetails. The injected daoContainer is used only when
 * wrapping.
 */
package jetbrains.jetpass.auth.module.ldap.dnq.dao

import jetbrains.jetpass.auth.module.ldap.api.user.details.LdapUserDetailsImpl
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapUserDetails
import jetbrains.jetpass.auth.module.ldap.rest.client.api.LdapUserDetails
import jetbrains.jetpass.dao.api.EmptyFieldException
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdVCSUserName
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.util.isDefined
import kotlinx.dnq.util.setIfNotNull
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class LdapUserDetailsSerializer : UserDetailsSerializer<LdapUserDetails, XdLdapUserDetails> {
    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType = XdLdapUserDetails
    override val apiType = LdapUserDetails::class

    override fun createEntity(item: LdapUserDetails, setting: XdAuthModule?, user: XdUser): XdLdapUserDetails {
        val userId = item.userid
        // Null and "" both count as missing, so no entity is created without a user id.
        if (userId.isNullOrEmpty()) {
            throw EmptyFieldException(LdapUserDetails::class.java.simpleName, "userId")
        }

        // A null setting and a module that is not an LDAP module both end in
        // ItemNotFoundException.
        val xdAuthSetting = setting as? XdLdapAuthModule ?: throw ItemNotFoundException("Auth provider is not found")
        return XdLdapUserDetails.new(userId, item.email, item.fullName, xdAuthSetting)
    }

    override fun updateEntity(xd: XdLdapUserDetails, item: LdapUserDetails) = with(xd) {
        setIfNotNull(XdLdapUserDetails::userId, item.userid)
        // Because orEmpty never yields null, a missing full name is written as an empty string
        // rather than skipped; the VCS name below works the same way.
        setIfNotNull(XdLdapUserDetails::fullName, item.fullName.orEmpty())

        createOrUpdateEmailContact(item.email?.email.orEmpty(), item.email?.isVerified)
        updateJabber(item.jabber?.jabber.orEmpty(), item.jabber?.isVerified)
        setIfNotNull(XdLdapUserDetails::vcsName, item.vcsName.orEmpty())
        // A null group list replaces the stored groups with an empty set instead of keeping them.
        ldapGroupNames = item.ldapGroupNames?.toSet() ?: emptySet()

        // Here user is the entity's own linked user, so a non-empty VCS name is added to that
        // user's VCS names only once a user is set.
        if (isDefined(XdLdapUserDetails::user)) {
            if (!item.vcsName.isNullOrEmpty()) {
                user.vcsUserNames.add(XdVCSUserName.findOrCreate(user, item.vcsName))
            }
        }

        // Only LdapUserDetailsImpl carries raw attributes; for other implementations the stored
        // attributes stay unchanged.
        if(item is LdapUserDetailsImpl) {
            xd.rawAttributes = item.rawAttributes.orEmpty()
        }
    }

    override fun wrapEntity(xd: XdLdapUserDetails): JetPassLdapUserDetails = JetPassLdapUserDetails(xd, daoContainer)
    /**
     * Runs in a transaction and returns null when the auth module cannot be resolved or no entity
     * matches both the user id and that module; if several match, the first is used.
     */
    override fun resolveUserDetails(item: LdapUserDetails) = legacyTransactional { _ ->
        val authModule = ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdLdapAuthModule)
        authModule
            ?.let { XdLdapUserDetails.query(
                XdLdapUserDetails::userId eq item.userid and
                (XdLdapUserDetails::authSetting eq authModule)
            ).firstOrNull() }
            ?.let { it.toItem() }
    }
}
