/*
 * A refactoring that wipes every stored Hub mapping. It clears Hub uuids on user groups, users,
 * projects, roles, all permission values and the application metadata, and it deletes the messages
 * in the Hub settings' export log. It runs only when the clear-links configuration parameter
 * exists, writes an audit-log entry first, and processes entities in batches of 100 with a
 * progress message for each kind.
 */
package jetbrains.youtrack.ring.refactoring

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.refactoring.XdRefactoring
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.refactoring.processInBatchesReducingSequence
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.ringAuditLog
import jetbrains.youtrack.ring.persistence.ringSettings
import jetbrains.charisma.persistent.xdApplicationMetaData
import mu.KLogging

class RefactoringCleanUpAllRingData() : XdRefactoring()  {
    override fun getName() = "Clean up all Hub mappings"

    /**
     * Only the parameter's presence counts; its value is never checked.
     */
    override fun shouldApply(): Boolean {
        val parameter = ConfigurationParameter.getParameter("jetbrains.youtrack.ring.clearLinks")
        return parameter != null
    }

    override fun apply() {
        ringAuditLog.log("Executing clear links refactoring. All Hub mappings will be cleared.");

        processInBatches(XdUserGroup.all(), "Removed Hub uuids from %d user group(s)", 100) { userGroup -> userGroup.hubUuid = null }

        processInBatches(XdUser.all(), "Removed Hub uuids from %d user(s)", 100) { user -> user.hubUuid = null }

        // Messages are deleted rather than updated, so they go through the sequence-reducing batch
        // helper instead of processInBatches.
        ringSettings.profile.messages.processInBatchesReducingSequence("Removed %d message(s) from Hub export log", 100) { message -> message.delete() }

        processInBatches(XdProject.all(), "Removed Hub uuids from %d projects", 100) { project -> project.hubUuid = null }

        processInBatches(XdRole.all(), "Removed Hub uuids from %d roles", 100) { role -> role.hubUuid = null }

        // Permissions come from values() rather than a query, so they are cleared in one plain
        // loop and counted by the array size.
        val values = Permission.values()
        for (p in values) {
            p.hubUuid = null
        }
        logger.info("$name: Removed Hub uuids from ${values.size} permissions")

        // The application-level Hub uuid is cleared last, after every per-entity mapping.
        xdApplicationMetaData.hubUuid = null
        logger.info("Removed Hub uuid from YouTrack metadata")
    }

    companion object : KLogging()
}
