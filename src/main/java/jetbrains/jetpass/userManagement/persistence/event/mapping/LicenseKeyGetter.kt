/*
 * References the license key accessor of the API-side LicenseSettings type.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.LicenseSettings

internal val LicenseKeyGetter = LicenseSettings::getLicenseKey
