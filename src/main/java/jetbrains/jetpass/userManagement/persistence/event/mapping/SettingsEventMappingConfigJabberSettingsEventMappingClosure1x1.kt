package jetbrains.jetpass.userManagement.persistence.event.mapping

import jetbrains.jetpass.userManagement.persistence.dnq.XdJabberSettings

// Persistent side of the Jabber password mapping
val SettingsEventMappingConfigJabberSettingsEventMappingClosure1x1 = XdJabberSettings::password
