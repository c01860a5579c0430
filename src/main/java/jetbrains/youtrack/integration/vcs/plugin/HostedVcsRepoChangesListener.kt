/*
 * Keeps webhooks on the hosting side in step with changes-processor entities by reacting
 * synchronously when they are added, updated or removed. Each handler gets the processor's
 * VcsHostingService from the registry and calls createHook, deleteHook or ping on it. The add and
 * update handlers act only while the application state is RUNNING. The remove handler does not
 * check the state.
 */
package jetbrains.youtrack.integration.vcs.plugin

import javax.ws.rs.BadRequestException
import jetbrains.youtrack.api.application.ApplicationState
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.config.applicationStateHolder
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.VcsHostingsServiceRegistry
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.util.hasChanges
import mu.KLogging
import org.springframework.stereotype.Service

@Service
class HostedVcsRepoChangesListener(
    private val servicesRegistry: VcsHostingsServiceRegistry
) : SelfRegisteredXdListener<XdVcsHostingChangesProcessor>() {
    companion object : KLogging()

    override fun addedSyncBeforeConstraints(added: XdVcsHostingChangesProcessor) {
        /**
         * An added processor gets a hook only when it is enabled. A disabled one is saved without
         * contacting the host.
         */
        if (!isCorrectStage()) return
        if (added.isEnabled) {
            servicesRegistry.serviceOf(added).createHook(added)
        }
    }

    override fun updatedSyncBeforeConstraints(
        old: XdVcsHostingChangesProcessor,
        current: XdVcsHostingChangesProcessor
    ) {
        if (!isCorrectStage()) return
        // The old and current snapshots can resolve to different services when the server changed,
        // so deletion goes through the old one and creation through the current one.
        val oldService: VcsHostingService<XdVcsHostingChangesProcessor, *> = servicesRegistry.serviceOf(old)
        val currentService: VcsHostingService<XdVcsHostingChangesProcessor, *> = servicesRegistry.serviceOf(current)
        // A toggle of enabled is handled alone and returns, so path, server or credential edits in
        // the same change are not processed here.
        if (current.hasChanges(XdVcsHostingChangesProcessor::enabled)) {
            // With the parent server disabled, the toggle is only logged. The hook is neither
            // created nor deleted.
            if (!current.server.isEnabled) {
                val action = if (current.enabled) "enable" else "disable"
                logger.warn { "Can not $action the integration as its parent server is disabled" }
                return
            }

            if (current.enabled) {
                currentService.createHook(current)
            } else {
                // The hook is deleted using the old snapshot but the current credentials, then
                // hookId is cleared so no stale reference remains.
                oldService.deleteHook(old, current.credentials)
                current.hookId = null
            }
            return
        }
        // A changed repository path or server invalidates the existing hook, so it is recreated
        if (current.hasChanges(XdVcsHostingChangesProcessor::path) ||
            current.hasChanges(XdVcsHostingChangesProcessor::server)
        ) {
            // Both ids are cleared before the enabled check, so even a disabled processor drops
            // references to the hook of its old location.
            current.hookId = null
            current.id = null
            if (!current.isEnabled) {
                return
            }
            // If the server changed, the old hook belongs to the old server and must be deleted
            // with the old credentials.
            oldService.deleteHook(
                old,
                if (current.hasChanges(XdVcsHostingChangesProcessor::server)) old.credentials else current.credentials
            )
            currentService.createHook(current)
            return
        }

        // New credentials on an enabled processor are checked by a ping. Any failure is rethrown
        // as a JAX-RS BadRequestException with a localized message.
        if (current.enabled && current.hasChangesInCredentials()) {
            try {
                currentService.ping(current)
            } catch (e: Throwable) {
                throw BadRequestException(
                    localizer.localizedMsg("GithubRepoChangesListener.Invalid_credentials"),
                    e
                )
            }
        }
    }

    /**
     * The hook is deleted on removal whether or not the processor was enabled.
     */
    override fun removedSync(removed: XdVcsHostingChangesProcessor) {
        val service = servicesRegistry.serviceOf(removed)
        service.deleteHook(removed, removed.credentials)
    }

    private fun isCorrectStage(): Boolean =
        applicationStateHolder.get() == ApplicationState.RUNNING

}
