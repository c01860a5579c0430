/*
 * References the key property of the persisted XdSMTPSettings entity for mapping.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdSMTPSettings

internal val SmtpKeyProperty = XdSMTPSettings::key
