package jetbrains.youtrack.textindex.api

import jetbrains.youtrack.textindex.settings.XdTextIndexSettings
import jetbrains.youtrack.textindex.textIndexSettingsFactory

/**
 * The one stored text index settings entity, made on first use; reading it applies its stemmer
 * flags to the text index manager.
 */
val textIndexSettings: XdTextIndexSettings get() = textIndexSettingsFactory.getOrCreateSettings()
