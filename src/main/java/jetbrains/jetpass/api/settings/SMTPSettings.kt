package jetbrains.jetpass.api.settings

import jetbrains.jetpass.api.ssl.KeyStore

interface SMTPSettings : Settings {
    val isEnabled: Boolean?
    val host: String?
    val port: Int?
    val protocol: String?
    val from: String?
    val envelopeFrom: String?
    val login: String?
    val password: String?
    val keyStore: KeyStore?

    enum class Protocol(private val protocolName: String) {
        SMTP("SMTP"), SMTPS("SMTP+SSL"), SMTP_TLS("SMTP+TLS");

        fun getName(): String = protocolName
    }
}
