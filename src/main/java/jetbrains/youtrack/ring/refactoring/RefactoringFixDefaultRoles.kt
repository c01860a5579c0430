/*
 * Renames the default Hub roles keyed issue-reader and reporter to youtrack-issue-reader and
 * youtrack-reporter. Each matching role is updated by id with a role object that carries only the
 * new key. The full role list is fetched from the Hub API once for each key.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.jetpass.pojo.api.security.RoleImpl
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.ring.client.ringApi
import mu.KLogging

open public class RefactoringFixDefaultRoles() : XdRefactoring() {

    override fun apply() {
        try {
            ringApi.roleDAO
                    .getAllItems()
                    .filter { it.key == "issue-reader" }
                    .forEach { ringApi.roleDAO.update(it.getId(), RoleImpl().also { it.key = "youtrack-issue-reader" }) }

            ringApi.roleDAO
                    .getAllItems()
                    .filter { it.key == "reporter" }
                    .forEach { ringApi.roleDAO.update(it.getId(), RoleImpl().also { it.key = "youtrack-reporter" }) }
        } catch(e: Exception) {
            logger.warn("Failed to fix default roles in Hub", e)
        }

        // The refactoring is marked applied even when the Hub calls fail, so a failure is only
        // logged.
        markApplied()
    }

    companion object : KLogging()
}
