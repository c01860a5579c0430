/*
 * Configures event mapping between XdSMTPSettings and SMTPSettings. After the UUID object mapping,
 * the key property is paired with the keyStore getter through map, and the password pair goes
 * through mapSecret.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings

internal object SettingsEventMappingConfigSmtpSettingsEventMappingClosure : (TypeDescriptorBuilder<XdSMTPSettings, SMTPSettings>) -> Unit {
    override fun invoke(builder: TypeDescriptorBuilder<XdSMTPSettings, SMTPSettings>) {
        with(builder) {
            mapUUIDObject()
            map(SmtpKeyProperty, SmtpKeyStoreGetter)
            mapSecret(SmtpPasswordProperty, SmtpPasswordGetter)
        }
    }
}
