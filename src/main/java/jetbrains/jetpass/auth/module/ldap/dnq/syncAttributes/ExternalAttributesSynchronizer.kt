package jetbrains.jetpass.auth.module.ldap.dnq.syncAttributes

import jetbrains.exodus.core.dataStructures.Priority
import jetbrains.exodus.core.execution.Job
import jetbrains.jetpass.auth.module.ldap.dnq.xd.XdLdapAuthModule
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.userJob.UserJobProcessor
import mu.KLogging
import org.springframework.stereotype.Component

/**
 * Runs the synchronization of an LDAP module's users with its directory in the background, one job
 * per module at a time.
 */
@Component
class ExternalAttributesSynchronizer {
    /**
     * False when a synchronization of the module is already queued.
     */
    fun schedule(module: XdLdapAuthModule, priority: Priority): Boolean =
        SpringUtils.resolveBean(UserJobProcessor::class.java).queue(SyncJob(module.uuid), priority)

    private class SyncJob(private val moduleId: String) : Job() {
        override fun execute() {
            logger.info { "LDAP synchronization of module [$moduleId] started" }
            legacyTransactional { XdLdapAuthModule.resolve(moduleId)?.syncUserAttributes() }
        }

        override fun getName() = "LDAP synchronization of $moduleId"

        override fun isEqualTo(that: Job) = that is SyncJob && that.moduleId == moduleId
    }

    companion object : KLogging()
}
