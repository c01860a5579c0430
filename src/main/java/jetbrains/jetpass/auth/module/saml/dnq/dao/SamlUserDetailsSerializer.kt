/*
 * Converts SAML user details between API items and persisted entities. It creates entities tied to
 * a SAML auth module, merges incoming fields into existing entities, and looks up stored details
 * by auth module and name ID. It also wraps entities together with the Spring-injected DAO
 * container.
 */
package jetbrains.jetpass.auth.module.saml.dnq.dao

import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule
import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlUserDetails
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlUserDetails
import jetbrains.jetpass.dao.api.ItemNotFoundException
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.authority.details.UserDetailsSerializer
import jetbrains.jetpass.dao.dnq.authModule.ExternalAuthModuleProvider
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdAuthModule
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

import kotlin.reflect.KClass

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.setIfNotNull
import kotlinx.dnq.util.isDefined

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class SamlUserDetailsSerializer : UserDetailsSerializer<SamlUserDetails, XdSamlUserDetails> {
    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    override val entityType: XdSamlUserDetails.Companion = XdSamlUserDetails
    override val apiType: KClass<SamlUserDetails> = SamlUserDetails::class

    override fun createEntity(item: SamlUserDetails, setting: XdAuthModule?, user: XdUser): XdSamlUserDetails {
        // Any setting that is not a SAML auth module, including null, is rejected with
        // ItemNotFoundException.
        val module = setting as? XdSamlAuthModule ?: throw ItemNotFoundException("Auth provider is not found")
        return XdSamlUserDetails.new(item.email, item.nameId, item.fullName, module)
    }

    override fun updateEntity(xd: XdSamlUserDetails, item: SamlUserDetails) {
        // The stored nameId is overwritten only when the item carries one.
        xd.setIfNotNull(XdSamlUserDetails::nameId, item.nameId)
        // An empty value clears the field, a missing one leaves it untouched
        item.login?.let { login ->
            if (!xd.isDefined(XdSamlUserDetails::login) || login != xd.login) {
                // The write happens only if the field was never set or differs. For example, a
                // stored "jdoe" with an incoming "jdoe" leaves the entity untouched, while an
                // incoming "" resets it to null.
                xd.login = if (login.isEmpty()) null else login
            }
        }
        item.fullName?.let { fullName ->
            if (!xd.isDefined(XdSamlUserDetails::fullName) || fullName != xd.fullName) {
                xd.fullName = if (fullName.isEmpty()) null else fullName
            }
        }
        // A null email leaves the existing contact alone; otherwise the address and its
        // verification flag go to the contact helper.
        item.email?.let { xd.createOrUpdateEmailContact(it.email, it.isVerified) }
    }

    override fun resolveUserDetails(item: SamlUserDetails): SamlUserDetails? {
        return legacyTransactional {
            // Yields null when the module cannot be resolved, the item has no nameId, or no stored
            // details match. Otherwise it returns the first match as an API item.
            ExternalAuthModuleProvider.resolveAuthModule(item.authModule, XdSamlAuthModule)?.let { module ->
                val myDetails = XdSamlUserDetails.query(XdSamlUserDetails::authSetting eq module)
                item.nameId?.let { nameId -> myDetails.firstOrNull(XdSamlUserDetails::nameId eq nameId) }?.toItem()
            }
        }
    }

    override fun wrapEntity(xd: XdSamlUserDetails): JetPassSamlUserDetails {
        // This relies on daoContainer having been injected; reading a lateinit property before
        // then throws.
        return JetPassSamlUserDetails(xd, daoContainer)
    }
}
