/*
 * Job that drops Hub-derived caches and rebuilds them. run marks the thread so its changes are not
 * sent to Hub and are skipped by the rule engine and apply-event handling. It then calls
 * rebuildCaches, which runs its stages in order and updates status before each one so progress can
 * be shown. If a stage fails, the later stages are skipped and status is set to a failure message.
 */
package jetbrains.youtrack.ring.maintenance

import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.config.initPrefixTreesAsGuest
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.impl.hubSecurity
import jetbrains.youtrack.ring.ringAuditLog
import jetbrains.youtrack.security.securityCacheContainer

import mu.KLogging

import org.springframework.stereotype.Component

@LocalScoped
@Component
class InvalidateRemoteCachesJob : HubIntegrationUserActionJob("Invalidate Hub caches job") {
    override val uiName: String
        get() = localizer.localizedMsg("InvalidateRemoteCachesJob.Invalidate_caches")

    override val uiDescription: String
        get() = localizer
            .localizedMsg("InvalidateRemoteCachesJob.Clear_local_data_caches_and_reload_fresh_data_from_Hub")

    /**
     * When jobs are sorted, this job comes after any job with a lower ordinal.
     */
    override fun getOrdinal(): Int = 3

    companion object : KLogging()

    /**
     * Exceptions from any stage are caught here, so the later stages do not run and the exception
     * does not reach the base class's handler.
     */
    override fun run() {
        ringAuditLog.withActivity(name) {
            try {
                HubReplicatingMarker.suspendRingNotificationsForThread()
                ruleEngine.addIgnoreThread()
                systemApplyEventMarker.add()
                rebuildCaches()
            } catch (e: Exception) {
                status = "Cache rebuild failed, see logs for details"
                logger.warn("Failed to rebuild remote api cache", e)
            } finally {
                HubReplicatingMarker.resumeRingNotificationsForThread()
                ruleEngine.removeIgnoreThread()
                systemApplyEventMarker.remove()
            }
        }
    }

    /**
     * Each stage runs in its own transactional block, so work done by an earlier stage stays in
     * place when a later stage throws.
     */
    private fun rebuildCaches() {
        status = "Resyncing remote cache..."
        transactional { ringApi.invalidateAllCaches() }
        status = "Updating permission caches..."
        // If Hub security has not finished initializing, the whole Hub integration is initialized
        // instead of only refreshing the permission and security caches.
        if (hubSecurity.initComplete) {
            transactional {
                ringApi.permissionCache.init()
                securityCacheContainer.invalidate()
            }
        } else {
            ringConfig.initHubIntegration()
        }
        // Runs after the remote caches are reset so the trees are built from freshly loaded data; as at the start, the
        // custom fields are installed into the new trees after them.
        status = "Building prefix trees..."
        transactional {
            initPrefixTreesAsGuest()
            // Custom field types are installed inside the same transaction as the trees, right
            // after they are built.
            customFieldTypesManager.installAll()
        }
        status = "Completed"
    }
}
