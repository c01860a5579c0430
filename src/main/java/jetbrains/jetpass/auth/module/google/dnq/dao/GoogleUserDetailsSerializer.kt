/*
 * Converts between API GoogleUserDetails objects and persisted XdGoogleUserDetails entities that
 * belong to a Google auth module. createEntity checks the identifier and the module type before
 * building an entity, and updateEntity copies only the non-null fields of an item.
 * resolveUserDetails searches one module's details for an existing match, and wrapEntity wraps an
 * entity together with the injected daoContainer. Because of that, Spring must inject daoContainer
 * before wrapEntity is called.
 */
package jetbrains.jetpass.auth.module.google.dnq.dao

import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleAuthModule
import jetbrains.jetpass.auth.module.google.dnq.xd.XdGoogleUserDetails
import jetbrains.jetpass.auth.module.google.rest.client.api.GoogleUserDetails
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
import kotlinx.dnq.util.isDefined
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class GoogleUserDetailsSerializer : UserDetailsSerializer<GoogleUserDetails, XdGoogleUserDetails> {
    override val entityType = XdGoogleUserDetails.Companion
    override val apiType = GoogleUserDetails::class

    @Autowired
    @Qualifier("daoContainer")
    lateinit var daoContainer: JetPassDAOContainer

    /**
     * Throws ItemNotFoundException when the identifier is null or empty, or when setting is null
     * or is not a Google module.
     */
    override fun createEntity(item: GoogleUserDetails, setting: XdAuthModule?, user: XdUser): XdGoogleUserDetails {
        if (item.identifier.isNullOrEmpty()) {
            throw ItemNotFoundException("Identifier is required!")
        }

        val module = setting as? XdGoogleAuthModule ?: throw ItemNotFoundException("Auth provider is not found")

        return XdGoogleUserDetails.new(item.identifier, item.email, item.fullName, item.avatar, module)
    }

    override fun updateEntity(xd: XdGoogleUserDetails, item: GoogleUserDetails) {
        // A null field in item leaves the stored value untouched, and the identifier is written
        // only when it is unset or differs.
        item.identifier?.let { if (!xd.isDefined(XdGoogleUserDetails::identifier) || it != xd.identifier) xd.identifier = it }
        // An empty full name clears the stored value
        item.fullName?.let { if (!xd.isDefined(XdGoogleUserDetails::fullName) || it != xd.fullName) xd.fullName = it.ifEmpty { null } }
        item.email?.let {
            // The address and its verified flag are passed on together.
            xd.createOrUpdateEmailContact(it.email, it.isVerified)
        }

        item.avatar?.let {
            xd.createOrUpdateAvatar(it)
        }
    }

    /**
     * Returns null when item's auth module does not resolve to a Google module, or when nothing
     * matches. For example, an unknown identifier with the e-mail "a@b" returns the entity whose
     * e-mail contact is "a@b".
     */
    override fun resolveUserDetails(item: GoogleUserDetails): GoogleUserDetails? {
        return legacyTransactional {
            val xdModule = ExternalAuthModuleProvider.resolveAuthModule(
                    item.authModule,
                    XdGoogleAuthModule.Companion
            ) ?: return@legacyTransactional null

            // Limiting the query to this module means that the same identifier stored under
            // another module is never matched.
            val myDetails = XdGoogleUserDetails.query(XdGoogleUserDetails::authSetting eq xdModule)
            // Look up by identifier first, then fall back to the e-mail address
            val details =
                    myDetails.firstOrNull(XdGoogleUserDetails::identifier eq item.identifier)
                            ?: item.email?.email?.let { email ->
                                myDetails.firstOrNull(
                                        XdGoogleUserDetails::email matches (XdEmailContact::email eq email)
                                )
                            }

            return@legacyTransactional details?.toItem()
        }
    }

    override fun wrapEntity(xd: XdGoogleUserDetails) = JetPassGoogleUserDetails(xd, daoContainer)
}
