/*
 * Exposes stored SMTP mail settings through the SMTPSettings interface by reading each value from
 * the wrapped XdSMTPSettings entity. Every getter runs its own legacyTransactional block, so a
 * caller reading several fields makes several separate transactional reads.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.ssl.KeyStore
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.wrapIfCanReadOrNull
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings

class JetPassSMTPSettings(settings: XdSMTPSettings, container: JetPassDAOContainer) :
    JetPassSettings<XdSMTPSettings>(settings, container),
    SMTPSettings {

    override val isEnabled: Boolean
        get() = legacyTransactional { xd.enabled }

    /**
     * Yields null without calling the wrapper when the entity has no key; otherwise the key is
     * wrapped through the container's keystore DAO, and that result may also be null.
     */
    override val keyStore: KeyStore?
        get() = legacyTransactional { xd.key?.wrapIfCanReadOrNull(container.jetPassKeyStoreDAO) }

    override val host: String?
        get() = legacyTransactional { xd.host }

    override val port: Int
        get() = legacyTransactional { xd.port }

    override val protocol: String
        get() = legacyTransactional { xd.protocol }

    override val from: String?
        get() = legacyTransactional { xd.from }

    override val envelopeFrom: String?
        get() = legacyTransactional { xd.envelopeFrom }

    override val login: String?
        get() = legacyTransactional { xd.login }

    override val password: String?
        get() = legacyTransactional { xd.password }
}
