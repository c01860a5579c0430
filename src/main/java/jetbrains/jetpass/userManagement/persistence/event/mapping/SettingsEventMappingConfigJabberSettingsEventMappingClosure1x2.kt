package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.api.settings.JabberSettings

// API side of the Jabber password mapping
val SettingsEventMappingConfigJabberSettingsEventMappingClosure1x2 = JabberSettings::password
