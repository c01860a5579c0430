/*
 * A migration that grants report permissions by analogy to existing ones. Roles with create or
 * share watch-folder get create or share report, and roles that can read or create issues get read
 * report.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.hubUuid
import mu.KLogging

open public class RefactoringAddReportPermissions() : XdRefactoring() {

    override fun apply() {
        try {
            addPermissionToRoleByQuery("permission: ${Permission.CREATE_WATCH_FOLDER.hubUuid}",
                    Permission.CREATE_REPORT)
            addPermissionToRoleByQuery("permission: ${Permission.SHARE_WATCH_FOLDER.hubUuid}",
                    Permission.SHARE_REPORT)
            addPermissionToRoleByQuery("permission: ${Permission.READ_ISSUE.hubUuid} or permission: ${Permission.CREATE_ISSUE.hubUuid}",
                    Permission.READ_REPORT)

            // Reached only when all three grants succeed; an exception in any of them is logged
            // and the refactoring stays unmarked.
            markApplied()
        } catch(e: Exception) {
            logger.warn("Report permissions cannot be applied", e)
        }
    }

    companion object : KLogging()
}
