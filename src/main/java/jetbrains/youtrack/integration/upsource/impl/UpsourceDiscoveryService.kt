/*
 * Reconciles the stored Upsource server records and per-project change processors with the
 * Upsource services registered in Hub. A pass first handles servers that no Hub service matches:
 * it deletes their change processors that have no recorded changes, or deletes the server itself
 * when it has no processors. It then finds or creates a server record for each Hub service and, if
 * that server is enabled, syncs processors for every project whose Hub resources belong to the
 * service. upsourceAux start and end calls bracket each pass so that overlapping runs return
 * early. Processors created by a sync are flushed and then handed to UpsourceService for an
 * asynchronous pull.
 */
package jetbrains.youtrack.integration.upsource.impl

import jetbrains.charisma.persistent.quartzThreadExecutor
import jetbrains.charisma.ring.ringDataStore
import jetbrains.jetpass.api.security.Resource
import jetbrains.youtrack.api.ring.RingConfig
import jetbrains.youtrack.api.ring.RingServiceDiscovery
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsService
import jetbrains.youtrack.integration.service.misc.createLocalizationObject
import jetbrains.youtrack.integration.service.setStateMessage
import jetbrains.youtrack.integration.upsource.Localization
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceServer
import jetbrains.youtrack.integration.upsource.ringAPI
import jetbrains.youtrack.integration.upsource.upsourceAux
import kotlinx.dnq.creator.findOrNew
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import mu.KLogger
import org.springframework.stereotype.Service

@Service
class UpsourceDiscoveryService(
    private val ringServiceDiscovery: RingServiceDiscovery,
    private val upsourceService: UpsourceService
) {
    private val logger: KLogger = AbstractVcsService.logger

    /**
     * Read on every access rather than cached, so each pass sees the current Hub settings.
     */
    val ringConfig: RingConfig
        get() = jetbrains.youtrack.config.ringConfig

    /**
     * A null result (success, Hub disabled, or a pass already running) becomes an empty string;
     * otherwise the localized failure message is returned.
     */
    fun discover(): String {
        return discoverServers() ?: ""
    }

    /**
     * Discards the result, so failures of an async pass reach only the log.
     */
    fun discoverAsync() {
        quartzThreadExecutor.execute { discoverServers() }
    }

    private fun discoverServers(): String? {
        logger.warn("[Upsource integration] start discovering")
        // Returns before startDiscovery is called, and outside the try, so endDiscovery is not
        // called for this case.
        if (!ringConfig.isEnabled) {
            logger.warn("[Upsource integration] Hub integration is not active, skipping discovery")
            return null
        }
        // Returns before the try, so the finally block never calls endDiscovery for a pass this
        // call did not start.
        if (!upsourceAux.startDiscovery()) {
            logger.info("[Upsource integration] Discovery already in progress")
            return null
        }
        try {
            val allUpsourceServers: Iterable<jetbrains.jetpass.api.Service>
            try {
                // A lookup failure is treated as a skip that returns null, not as the localized
                // failure message produced by the outer catch.
                allUpsourceServers = ringServiceDiscovery.allByType("Upsource")
            } catch (e: Exception) {
                logger.warn("[Upsource integration] there is no corresponding Upsource services in Hub. Let's skip discovery.", e)
                return null
            }

            // handle removal and validity checks
            for (server in XdUpsourceServer.all().toList()) {
                logger.info("[Upsource integration] checking server " + server.url)

                // A server counts as present when either its stored service id or its URL matches,
                // so a record whose URL has changed is kept if its id still matches.
                val serviceExists = allUpsourceServers.any { it.id == server.serviceId || it.homeUrl == server.url }
                if (!serviceExists) {
                    logger.info("[Upsource integration] there is no corresponding Hub service for server " + server.url)
                    logger.info("[Upsource integration] checking " + server.url + " for further removal")

                    val cps = XdVcsChangeProcessor.filter { it.server eq server }.toList()
                    if (cps.isEmpty()) {
                        logger.info("[Upsource integration] " + server.url + " has no change processors. Remove it.")
                        server.delete()
                        flush()
                    } else {
                        // The server itself is not deleted here even if every processor goes; a
                        // later pass then finds no processors and deletes it.
                        for (processor in cps) {
                            if (removeIfPossible(processor)) {
                                flush()
                            }
                        }
                    }
                }
            }

            for (service in allUpsourceServers) {
                logger.info("[Upsource integration] service found on " + service.homeUrl)

                // update server
                val existing = XdUpsourceServer.filter { it.url eq service.homeUrl }.firstOrNull()
                // URL match wins; failing that, a single record with the same service id gets its
                // URL rewritten; zero or several id matches create a new record, e.g. two records
                // with id S and no URL match lead to a third.
                val server = if (existing == null) {
                    val servers = XdUpsourceServer.filter { it.serviceId eq service.id }
                    if (servers.size() == 1) {
                        // update not active server
                        val server = servers.first()
                        logger.info("[Upsource integration] updating server url from " + server.url + " to " + service.homeUrl)
                        server.url = service.homeUrl
                        server
                    } else {
                        logger.info("[Upsource integration] creating new upsource integration " + service.homeUrl)
                        XdUpsourceServer.new(service.homeUrl, service.id)
                    }
                } else {
                    logger.info("[Upsource integration] updating server on " + service.homeUrl + " to serviceId " + service.id)
                    existing.serviceId = service.id
                    existing
                }
                // Disabled servers still keep their updated URL and id but get no processor sync.
                if (!server.isEnabled) {
                    logger.warn("[Upsource integration] server " + service.homeUrl + " is disabled")
                    continue
                }
                sync(server, service)
                logger.info("[Upsource integration] creating mappings for " + service.homeUrl)
            }
            return null
        } catch (e: Exception) {
            logger.error(e) { "Something went wrong when discovering Upsource servers and projects" }
            // Any exception in the try, including one from sync, ends the whole pass and leaves
            // later services unprocessed.
            return Localization.discoveryFailure(createLocalizationObject(e).getLocalizedMessage())
        } finally {
            // Runs on every path after a successful startDiscovery, including the early return
            // when the Hub lookup fails.
            upsourceAux.endDiscovery()
        }
    }

    private fun sync(server: XdUpsourceServer, service: jetbrains.jetpass.api.Service) {
        // Only processors created in this call, across all projects, are passed to asyncPull.
        val newCps: MutableSet<XdUpsourceChangesProcessor> = HashSet()
        for (project in XdProject.all().toList()) {
            // Projects with no Hub id are skipped, so their existing processors are neither
            // updated nor orphaned.
            val resources = allResources(project) ?: continue
            val cps: MutableSet<XdUpsourceChangesProcessor> = HashSet()
            for (resource in resources) {
                if (resource.service.id == service.id) {
                    // create cps
                    val cp = XdUpsourceChangesProcessor.findOrNew {
                        this.project = project
                        upsourceHubResourceKey = resource.key
                    }
                    cp.upsourceHubResourceId = resource.id
                    cp.server = server
                    cp.upsourceProjectName = resource.name
                    // Only new processors get enabled and taxidermy set; existing ones keep their
                    // values.
                    if (cp.isNew) {
                        cp.enabled = true
                        cp.taxidermy = true
                        newCps.add(cp)
                    }
                    cps.add(cp)
                }
            }

            // we should remove relations that are not corresponding to any existing upsource project
            val projectMapping = XdUpsourceChangesProcessor.filter { (it.server eq server) and (it.project eq project) }
            for (m in projectMapping.toList()) {
                // A processor of this server and project with no current resource is deleted if it
                // has no changes; otherwise, if enabled, it is flagged orphan with a state
                // message, and a disabled one is left unchanged.
                if (m !in cps) {
                    if (!removeIfPossible(m)) {
                        // mark a changes processor that is still enabled as orphan
                        if (m.isEnabled) {
                            m.orphan = true
                            setStateMessage(m, Localization.noCorrespondingUpsourceProjectFound())
                        }
                    }
                }
            }
        }
        // New processors are flushed before they are handed to asyncPull.
        flush()
        upsourceService.asyncPull(server, newCps)
    }

    fun allResources(project: XdProject): Iterable<Resource>? {
        val ringProjectId = ringDataStore.getProjectRingId(project) ?: return null
        // The !! throws if Hub has no project for the id, and the outer catch then ends the pass.
        return ringAPI.projectDAO[ringProjectId]!!.getResources()
    }

    /**
     * Returns true only when the processor was deleted; flushing is left to the caller.
     */
    private fun removeIfPossible(processor: XdVcsChangeProcessor): Boolean {
        val hasChanges = XdVcsChange.filter { it.processors contains processor }.isNotEmpty()
        if (!hasChanges) {
            //has no changes, simply delete it
            processor.delete()
            return true
        }
        return false
    }
}
