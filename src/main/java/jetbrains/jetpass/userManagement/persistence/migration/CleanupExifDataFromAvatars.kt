/*
 * Strips EXIF data from each data avatar, flushing the transient session periodically.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdDataAvatar
import jetbrains.jetpass.webr.DnqUtils
import kotlinx.dnq.query.toList

class CleanupExifDataFromAvatars: MigrationImpl() {
    override fun apply() {
        val avatars = XdDataAvatar.all().toList()
        for ((index, avatar) in avatars.withIndex()) {
            avatar.cleanupExif()
            // True at indices 0, 200, 400 and so on, which log 1, 201 and 401 processed and flush
            // pending changes in batches.
            if (index % 200 == 0) {
                RefactoringUtil.logger.info("${index + 1} avatars processed")
                DnqUtils.currentTransientSession.flush()
            }
        }
        RefactoringUtil.logger.info("${avatars.size} avatars processed")
    }
}
