/*
 * Exposes a stored SAML authentication module through the SamlAuthModule interface by reading
 * fields of the persistent xd entity. Every getter opens its own legacyTransactional block, so
 * callers need no open transaction, but values read by separate calls come from separate
 * transactions. Referenced entities are turned into API objects through DAOs taken from the
 * container.
 */
package jetbrains.jetpass.auth.module.saml.dnq.dao

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.auth.module.dnq.authentication.AuthUrl
import jetbrains.jetpass.auth.module.saml.dnq.persistence.XdSamlAuthModule
import jetbrains.jetpass.auth.module.saml.rest.client.api.SamlAuthModule
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrap
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dao.dnq.authModule.JetPassExternalAuthModule
import jetbrains.jetpass.dnq.legacyTransactional

class JetPassSamlAuthModule(xdModule: XdSamlAuthModule, container: JetPassDAOContainer) :
    JetPassExternalAuthModule<XdSamlAuthModule>(xdModule, container), SamlAuthModule {

    override fun getSpEntityId(): String = legacyTransactional { xd.spEntityId }
    /**
     * The ACS URL, like the SP metadata URL below, is built from whatever AuthUrl.CURRENT_AUTH_URL
     * holds at call time, so the same module can return different URLs in different calling
     * contexts.
     */
    override fun getAscUrl(): String = legacyTransactional { xd.getAcsUrl(AuthUrl.CURRENT_AUTH_URL.get()) }
    override fun getSpMetadataUrl(): String = legacyTransactional { xd.getSpMetadataUrl(AuthUrl.CURRENT_AUTH_URL.get()) }
    override fun getIdpEntityId(): String = legacyTransactional { xd.idpEntityId }
    /**
     * Null when the module has no key stored; otherwise wrapIfCanReadOrNull can also return null,
     * so callers must handle both cases.
     */
    override fun getKeyStore(): KeyStore? = legacyTransactional { xd.key?.wrapIfCanReadOrNull(container.jetPassKeyStoreDAO) }
    override fun getCertificateFingerprintAlgorithm(): String = legacyTransactional { xd.certificateFingerprintAlgorithm }
    /**
     * Null when no contact user is set; unlike the key, the user is wrapped with wrap rather than
     * an OrNull variant.
     */
    override fun getContactUser(): User? = legacyTransactional { xd.contactUser?.wrap(container.jetPassUserDAO) }
    override fun getCertificateFingerprint(): String = legacyTransactional { xd.certificateFingerprint }
    override fun getLoginAttributeName(): String? = legacyTransactional { xd.loginAttributeName }
    override fun getFirstNameAttributeName(): String? = legacyTransactional { xd.firstNameAttributeName }
    override fun getLastNameAttributeName(): String? = legacyTransactional { xd.lastNameAttributeName }
    override fun getFullNameAttributeName(): String? = legacyTransactional { xd.fullNameAttributeName }
    override fun getEmailAttributeName(): String? = legacyTransactional { xd.emailAttributeName }
    override fun isEmailVerified(): Boolean = legacyTransactional { xd.isEmailVerified }
    override fun getIconUrl(): String? = legacyTransactional { xd.iconURI }
}
