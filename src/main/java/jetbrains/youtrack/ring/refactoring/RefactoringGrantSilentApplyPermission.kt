/*
 * Grants the permission to apply commands silently to roles found by a query on the update-project
 * permission's Hub uuid. An exception is logged and leaves the refactoring unmarked.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.hubUuid
import mu.KLogging

public class RefactoringGrantSilentApplyPermission : XdRefactoring() {

    override fun apply() {
        try {
            addPermissionToRoleByQuery("permission: ${Permission.UPDATE_PROJECT.hubUuid}", Permission.APPLY_COMMANDS_SILENTLY)

            markApplied()
        } catch(e: Exception) {
            logger.warn("Silent apply permission cannot be applied", e)
        }
    }

    companion object : KLogging()
}
