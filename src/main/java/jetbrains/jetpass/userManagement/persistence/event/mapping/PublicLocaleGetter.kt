/*
 * References the locale accessor of the API-side PublicSettings type.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.PublicSettings

internal val PublicLocaleGetter = PublicSettings::locale
