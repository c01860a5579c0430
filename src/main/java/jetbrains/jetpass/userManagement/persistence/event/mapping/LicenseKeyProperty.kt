/*
 * References the licenseKey property of the persisted XdLicenseSettings entity.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdLicenseSettings

internal val LicenseKeyProperty = XdLicenseSettings::licenseKey
