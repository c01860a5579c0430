/*
 * References the password accessor of the API-side SMTPSettings type for mapping.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.SMTPSettings

internal val SmtpPasswordGetter = SMTPSettings::password
