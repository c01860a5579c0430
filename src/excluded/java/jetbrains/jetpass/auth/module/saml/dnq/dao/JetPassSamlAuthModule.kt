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

/**
 * Read-only view of an XdSamlAuthModule; every getter opens its own legacyTransactional block, so
 * two reads are never guaranteed to see the same transaction.
 */
class JetPassSamlAuthModule(xdModule: XdSamlAuthModule, container: JetPassDAOContainer) :
    JetPassExternalAuthModule<XdSamlAuthModule>(xdModule, container), SamlAuthModule {

    override val spEntityId: String
        get() = legacyTransactional { xd.spEntityId }
    val ascUrl: String
        get() = legacyTransactional { xd.getAcsUrl(AuthUrl.CURRENT_AUTH_URL.get()) }
    val spMetadataUrl: String
        get() = legacyTransactional { xd.getSpMetadataUrl(AuthUrl.CURRENT_AUTH_URL.get()) }
    override val idpEntityId: String
        get() = legacyTransactional { xd.idpEntityId }
    override val keyStore: KeyStore?
        get() = legacyTransactional { xd.key?.wrapIfCanReadOrNull(container.jetPassKeyStoreDAO) }
    override val certificateFingerprintAlgorithm: String
        get() = legacyTransactional { xd.certificateFingerprintAlgorithm }
    override val contactUser: User?
        get() = legacyTransactional { xd.contactUser?.wrap(container.jetPassUserDAO) }
    override val certificateFingerprint: String
        get() = legacyTransactional { xd.certificateFingerprint }
    override val loginAttributeName: String?
        get() = legacyTransactional { xd.loginAttributeName }
    override val firstNameAttributeName: String?
        get() = legacyTransactional { xd.firstNameAttributeName }
    override val lastNameAttributeName: String?
        get() = legacyTransactional { xd.lastNameAttributeName }
    override val fullNameAttributeName: String?
        get() = legacyTransactional { xd.fullNameAttributeName }
    override val emailAttributeName: String?
        get() = legacyTransactional { xd.emailAttributeName }
    override val isEmailVerified: Boolean
        get() = legacyTransactional { xd.isEmailVerified }
    override val iconUrl: String?
        get() = legacyTransactional { xd.iconURI }
}
