/*
 * A one-time migration that grants the create-work-item permission. It goes to roles found by a
 * query on the Hub uuid of either work-item permission.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.hubUuid
import mu.KLogging

open public class RefactoringAddCreateWorkItemPermission() : XdRefactoring() {

    override fun apply() {
        try {
            addPermissionToRoleByQuery("permission: ${Permission.CREATE_NOT_OWN_WORK_ITEM.hubUuid} or permission: ${Permission.UPDATE_WORK_ITEM.hubUuid}",
                    Permission.CREATE_WORK_ITEM)

            // Reached only when the grant succeeds; an exception is logged instead, and the
            // refactoring stays unmarked.
            markApplied()
        } catch(e: Exception) {
            logger.warn("Create work item permission cannot be applied", e)
        }
    }

    companion object : KLogging()
}
