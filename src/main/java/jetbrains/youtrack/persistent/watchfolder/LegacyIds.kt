package jetbrains.youtrack.persistent.watchfolder

import jetbrains.youtrack.persistent.IssueFolders
import jetbrains.youtrack.persistent.XdWatchFolder
import kotlinx.dnq.XdNaturalEntityType

/**
 * The folder of this type with the id that the legacy REST beans give a folder (IssueFolder.fqFolderId, the
 * database id for a tag or saved search), or null.
 */
inline infix fun <reified T : XdWatchFolder> XdNaturalEntityType<T>.findByLegacyId(id: String): T? = IssueFolders.findById(id) as? T
