/*
 * References the whiteList accessor of the API-side ThrottlingSettings type for event mapping.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.ThrottlingSettings

internal val SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x2 = ThrottlingSettings::whiteList
