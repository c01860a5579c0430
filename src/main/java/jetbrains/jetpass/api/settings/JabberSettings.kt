/*
 * Jabber server settings: enabled flag, host, port, service name, SASL flag, login and password.
 */
package jetbrains.jetpass.api.settings

interface JabberSettings : Settings {
    val isEnabled: Boolean?
    val host: String?
    val port: Int?
    val serviceName: String?
    val isSASLEnabled: Boolean?
    val login: String?
    val password: String?
}
