/*
 * Exposes text-index services as top-level properties that repeat their lookup on every read
 * rather than caching it.
 */
package jetbrains.youtrack.textindex

import jetbrains.charisma.persistent.textIndexManager
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.textindex.TextIndexMetaData
import jetbrains.youtrack.textindex.settings.TextIndexSettingsFactory

/**
 * Reading this throws ClassCastException if the shared manager is not a TextIndexManagerImpl.
 */
val textIndexManagerImpl get() = textIndexManager as TextIndexManagerImpl
val textIndexMetaData: TextIndexMetaData get() = ServiceLocator.getBean("textIndexMetaData") as TextIndexMetaData
val textIndexSettingsFactory get() = ServiceLocator.getBean("textIndexSettingsFactory") as TextIndexSettingsFactory
