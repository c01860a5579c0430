/*
 * Converts OpenID user details between their REST form and the stored entity for the user-details
 * framework. createEntity checks the identifier and auth module before building a new entity.
 * updateEntity copies only non-null fields onto an existing entity. resolveUserDetails finds an
 * existing record within one auth module, first by identifier and then by e-mail. wrapEntity pairs
 * each entity with the injected DAO container.
 */
package jetbrains.jetpass.auth.module.openid.dnq.dao

import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDAuthModule
import jetbrains.jetpass.auth.module.openid.dnq.xd.XdOpenIDUserDetails
import jetbrains.jetpass.auth.module.openid.rest.client.api.OpenIDUserDetails
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdEmailContact
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.matches
import kotlinx.dnq.query.query
import kotlinx.dnq.setIfNotNull
import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class OpenIDUserDetailsSerializer: UserDetailsSerializer<OpenIDUserDetails, XdOpenIDUserDetails> {


    /**
     * Spring sets this after construction, and wrapEntity reads it, so wrapping before injection
     * fails on the lateinit property.
     */
    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType = XdOpenIDUserDetails

    override val apiType = OpenIDUserDetails::class

    override fun createEntity(item: OpenIDUserDetails, setting: XdAuthModule?, user: XdUser): XdOpenIDUserDetails {
        val identifier = item.identifier
        // Null and "" are both rejected, and this check runs before the module check.
        if (identifier.isNullOrEmpty()) {
            throw ItemNotFoundException("Identifier is required!")
        }

        // A null setting also fails the type check and gets the same exception.
        val xdAuthModule = if (setting !is XdOpenIDAuthModule) {
            throw ItemNotFoundException("Auth provider is not found")
        } else setting

        return XdOpenIDUserDetails.new(
            item.identifier,
            item.email,
            item.fullName,
            null,
            xdAuthModule
        )
    }

    override fun updateEntity(xd: XdOpenIDUserDetails, item: OpenIDUserDetails) {
        xd.setIfNotNull(XdOpenIDUserDetails::identifier, item.identifier)
        // An empty full name clears the stored one
        item.fullName?.let { fullName ->
            if (!xd.isDefined(XdOpenIDUserDetails::fullName) || xd.fullName != fullName) {
                xd.fullName = if (fullName.isEmpty()) null else fullName
            }
        }
        // A null e-mail leaves the existing contact untouched.
        item.email?.let { xd.createOrUpdateEmailContact(it.email, it.isVerified()) }
    }

    override fun resolveUserDetails(item: OpenIDUserDetails): OpenIDUserDetails? = legacyTransactional {
        // If the module does not resolve as OpenID, the method returns null rather than throwing.
        val xdModule = ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdOpenIDAuthModule) ?: return@legacyTransactional null

        // Both lookups search only this module's details, so records from other modules never
        // match.
        val myDetails = XdOpenIDUserDetails.query(XdOpenIDUserDetails::authSetting eq xdModule)

        // Look up by identifier first, then fall back to the e-mail address
        val details = myDetails.firstOrNull(XdOpenIDUserDetails::identifier eq item.identifier)
            ?: item.email?.email?.let { email -> myDetails.firstOrNull(XdOpenIDUserDetails::email matches (XdEmailContact::email eq email)) }

        // Null when neither the identifier nor the e-mail matches.
        details?.toItem()
    }

    override fun wrapEntity(xd: XdOpenIDUserDetails): JetPassOpenIDUserDetails {
        return JetPassOpenIDUserDetails(xd, daoContainer)
    }
}
