/*
 * Grants article permissions based on existing ones. Roles with private issue update get create
 * and read for articles and their comments. Roles that can update a project also get update and
 * delete for them. The refactoring is marked applied only when both grants succeed.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.hubUuid
import mu.KLogging

open public class RefactoringGrantArticlesPermissions() : XdRefactoring() {

    override fun apply() {
        try {
            addPermissionToRoleByQuery("permission: ${Permission.PRIVATE_UPDATE_ISSUE.hubUuid}",
                    Permission.CREATE_ARTICLE, Permission.READ_ARTICLE, Permission.CREATE_ARTICLE_COMMENT, Permission.READ_ARTICLE_COMMENT)
            addPermissionToRoleByQuery("permission: ${Permission.UPDATE_PROJECT.hubUuid}",
                    Permission.UPDATE_ARTICLE, Permission.DELETE_ARTICLE, Permission.UPDATE_ARTICLE_COMMENT, Permission.DELETE_ARTICLE_COMMENT)

            markApplied()
        } catch(e: Exception) {
            logger.warn("Article permissions cannot be applied", e)
        }
    }

    companion object : KLogging()
}
