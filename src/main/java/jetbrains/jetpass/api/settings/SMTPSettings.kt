package jetbrains.jetpass.api.settings

import java.util.Properties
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

    /** The protocols mail is sent by: the name is the one stored in the settings, the value the JavaMail protocol. */
    enum class Protocol(private val protocolName: String, val value: String) {
        SMTP("SMTP", "smtp"),
        SMTPS("SMTP+SSL", "smtps") {
            override fun processProps(props: Properties) {
                props["mail.smtps.ssl.enable"] = "true"
            }
        },
        SMTP_TLS("SMTP+TLS", "smtp");

        fun getName(): String = protocolName

        /** Sets the JavaMail properties that this protocol needs beyond the common ones. */
        open fun processProps(props: Properties) {
        }

        companion object {
            /** The protocol of the given stored name, null for an unknown one. */
            @JvmStatic
            fun fromName(name: String?): Protocol? = values().firstOrNull { it.protocolName == name }
        }
    }
}
