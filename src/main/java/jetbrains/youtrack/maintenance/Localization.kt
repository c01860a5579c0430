/*
 * Localized messages for maintenance jobs; each property resolves its message key through
 * localize0 on access.
 */
package jetbrains.youtrack.maintenance

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0

/**
 * Messages of the maintenance jobs.
 */
object Localization : LocalizationMessagesContainer {
    val notEnoughDiskSpaceForDatabase by localize0("VerifyUsableSpaceScheduling.Not_enough_disk_space_for_database")
}
