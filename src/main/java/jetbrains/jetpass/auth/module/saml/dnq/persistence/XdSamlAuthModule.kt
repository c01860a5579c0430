/*
 * Stores a SAML 2.0 external authentication module as a persistent entity, holding the
 * service-provider and identity-provider ids, a key link, the certificate fingerprint, a contact
 * user and the attribute names mapped to user fields. The companion's new() fills in defaults, and
 * beforeFlush rejects a contact user without a verified email. URLs for the ACS endpoint, metadata
 * and login start all derive from the module's uuid. Authentication goes to
 * SamlFederatedAuthenticationHandler for servlet-request credentials bound to this entity.
 */
package jetbrains.jetpass.auth.module.saml.dnq.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.authority.details.UserDetails
import jetbrains.jetpass.api.authority.module.Credentials
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.dnq.authentication.ServletRequestCredentials
import jetbrains.jetpass.auth.module.dnq.ui.json.ButtonAuthModuleJSON
import jetbrains.jetpass.auth.module.saml.dnq.rest.SamlAuthModuleResource
import jetbrains.jetpass.userManagement.persistence.throwUserConstraintValidationException
import jetbrains.jetpass.userManagement.persistence.toDataURI
import jetbrains.jetpass.userManagement.persistence.dnq.XdFile
import jetbrains.jetpass.userManagement.persistence.dnq.XdKeyStore
import jetbrains.jetpass.userManagement.persistence.dnq.XdUUIDObjectNaturalEntityType
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.module.XdExternalAuthModule

import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdRequiredStringProp
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.util.hasChanges

class XdSamlAuthModule(entity: Entity) : XdExternalAuthModule(entity) {
    companion object : XdUUIDObjectNaturalEntityType<XdSamlAuthModule>() {
        private val defaultIcon: String

        init {
            // Loaded once, when the companion is initialised; the !! means a null result from
            // toDataURI fails that initialisation.
            val iconStream = XdSamlAuthModule::class.java.classLoader.getResourceAsStream("img/saml/saml-icon.svg")
            defaultIcon = toDataURI(iconStream, "image/svg+xml")!!
        }

        /**
         * An unverified contact user is silently dropped here rather than rejected, so creation
         * succeeds; beforeFlush rejects one set later.
         */
        fun new(name: String?, serverUrl: String?, contactUser: XdUser?): XdSamlAuthModule = new {
            init(name, serverUrl)
            if (contactUser != null && contactUser.hasVerifiedEmail()) {
                this.contactUser = contactUser
            }

            certificateFingerprintAlgorithm = FingerprintAlgorithm.SHA256.algorithm

            // No login attribute by default; the other four default to givenName, sn, displayName
            // and mail.
            loginAttributeName = null
            firstNameAttributeName = "givenName"
            lastNameAttributeName = "sn"
            fullNameAttributeName = "displayName"
            emailAttributeName = "mail"
        }
    }

    var spEntityId by xdRequiredStringProp(unique = false, trimmed = false, constraints = XdSamlAuthModuleSpEntityIdClosure2)
    /**
     * Deleting this module clears the link, while deleting the linked key store is governed by the
     * per-type FAIL policy.
     */
    var key by xdLink0_1(XdKeyStore, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.FAIL_PER_TYPE(XdSamlAuthModuleKeyClosure2))
    var idpEntityId by xdRequiredStringProp(unique = false, trimmed = false, constraints = XdSamlAuthModuleIdpEntityIdClosure2)
    var certificateFingerprint by xdRequiredStringProp(unique = false, trimmed = false)
    var certificateFingerprintAlgorithm by xdRequiredStringProp(unique = false, trimmed = false, constraints = XdSamlAuthModuleCertificateFingerprintAlgorithmClosure2)
    var contactUser by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)
    var loginAttributeName by xdStringProp()
    var firstNameAttributeName by xdStringProp()
    var lastNameAttributeName by xdStringProp()
    var fullNameAttributeName by xdStringProp()
    var emailAttributeName by xdStringProp()
    var isEmailVerified by xdBooleanProp()
    /**
     * The button file is deleted together with this module; if the file is deleted first, the link
     * is only cleared.
     */
    var buttonFile by xdLink0_1(XdFile, onDelete = OnDeletePolicy.CASCADE, onTargetDelete = OnDeletePolicy.CLEAR)

    fun getAcsUrl(authUrl: AuthUrl): String {
        return authUrl.getFederatedReturnURL(uuid)
    }

    fun getSpMetadataUrl(authUrl: AuthUrl): String {
        // uuid fills the path template declared on SamlAuthModuleResource; toASCIIString
        // percent-encodes any non-ASCII characters.
        return authUrl.builder.path(SamlAuthModuleResource::class.java).build(uuid).toASCIIString()
    }

    val iconURI: String?
        get() = buttonFile?.toDataURI() ?: defaultIcon

    override fun beforeFlush() {
        super.beforeFlush()
        // The check runs only when the changes selected by XdSamlAuthModuleBeforeFlushClosure are
        // present, so untouched modules flush without it.
        if (this.hasChanges(XdSamlAuthModuleBeforeFlushClosure)) {
            val currentContact = contactUser
            if (currentContact != null && !currentContact.hasVerifiedEmail()) {
                throwUserConstraintValidationException(
                    this,
                    "User " + currentContact.login + " has no verified email, but verified email is required for SAML auth module contact person"
                )
            }
        }
    }

    override val type = "SAML 2.0"

    override fun getCredentialsType(): Class<out Credentials> {
        return ServletRequestCredentials::class.java
    }

    override fun isApplicable(credentials: Credentials): Boolean {
        // A safe cast gives null for other credential types, which never equals entity, so those
        // yield false.
        return super.isApplicable(credentials) && (credentials as? ServletRequestCredentials)?.authSettingModule == entity
    }

    override fun getAuthenticationHandler(): SamlFederatedAuthenticationHandler {
        return SamlFederatedAuthenticationHandler(this, daoContainer)
    }

    override fun getAuthModuleDescriptor(authUrl: AuthUrl): ButtonAuthModuleJSON {
        return ButtonAuthModuleJSON().apply {
            name = this@XdSamlAuthModule.name
            url = authUrl.getFederatedStartURL(uuid)
            icon = iconURI
        }
    }

    /**
     * Both directions throw, so callers must not persist SAML user details through this module.
     */
    override fun deserialize(jsonUserDetails: String?): UserDetails? {
        throw UnsupportedOperationException("Deserialization for SAML user details is not supported")
    }

    override fun serialize(userDetails: UserDetails): String? {
        throw UnsupportedOperationException("Serialization for SAML user details is not supported")
    }

    internal fun XdUser.hasVerifiedEmail(): Boolean {
        // A missing email or a null verified flag both give false, because only an explicit true
        // passes.
        return this.profile.email?.verified == true
    }
}
