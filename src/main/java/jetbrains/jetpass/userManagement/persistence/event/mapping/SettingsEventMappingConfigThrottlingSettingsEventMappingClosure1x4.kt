/*
 * References the addressWhiteList property of the persisted XdThrottlingSettings entity for event
 * mapping.
 */
package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdThrottlingSettings

internal val SettingsEventMappingConfigThrottlingSettingsEventMappingClosure1x4 = XdThrottlingSettings::addressWhiteList
