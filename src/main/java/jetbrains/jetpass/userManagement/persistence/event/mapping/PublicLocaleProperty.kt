/*
 * References the locale property of the persisted XdPublicSettings entity.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdPublicSettings

internal val PublicLocaleProperty = XdPublicSettings::locale
