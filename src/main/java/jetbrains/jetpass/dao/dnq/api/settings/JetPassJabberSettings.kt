/*
 * Exposes stored Jabber connection settings through JabberSettings: the enabled flag, host, port,
 * service name, SASL flag and credentials. Each is read from the wrapped XdJabberSettings inside
 * legacyTransactional on every call.
 */
package jetbrains.jetpass.dao.dnq.api.settings

import jetbrains.jetpass.api.settings.JabberSettings
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings

class JetPassJabberSettings(settings: XdJabberSettings, container: JetPassDAOContainer) : JetPassSettings<XdJabberSettings>(settings, container), JabberSettings {
    override val isEnabled get() = legacyTransactional {xd.enabled}
    override val host get() = legacyTransactional {xd.host}
    override val port get() = legacyTransactional {xd.port}
    override val serviceName get() = legacyTransactional {xd.serviceName}
    override val isSASLEnabled get() = legacyTransactional {xd.saslEnabled}
    override val login get() = legacyTransactional {xd.login}
    /**
     * Returns the password exactly as the entity stores it; this getter does not transform it.
     */
    override val password get() = legacyTransactional {xd.password}
}
