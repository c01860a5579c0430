/*
 * References the keyStore accessor of the API-side SMTPSettings type, paired with SmtpKeyProperty.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.SMTPSettings

internal val SmtpKeyStoreGetter = SMTPSettings::keyStore
