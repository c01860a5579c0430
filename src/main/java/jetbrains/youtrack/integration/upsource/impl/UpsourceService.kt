package jetbrains.youtrack.integration.upsource.impl

import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.VcsPoolingService
import jetbrains.youtrack.integration.service.pulling.PullingPipeline
import jetbrains.youtrack.integration.service.pulling.ResetStateMessageAction
import jetbrains.youtrack.integration.service.pulling.UpdateLastFetchStart
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.service.vcs.vcsChangesService
import jetbrains.youtrack.integration.upsource.hubAuthenticationClient
import jetbrains.youtrack.integration.upsource.impl.api.UpsourceRest
import jetbrains.youtrack.integration.upsource.persistence.UpsourceChangeDTO
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceChangesProcessor
import jetbrains.youtrack.integration.upsource.persistence.XdUpsourceServer
import jetbrains.youtrack.integration.upsource.restClientCache
import jetbrains.youtrack.integration.upsource.ringAPI
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

/**
 * The Upsource integration: pulls the revisions of the Upsource projects that the processors map,
 * from the hash stored on each processor on, and attaches them to the issues that they name.
 */
@Service("upsourceService")
class UpsourceService : VcsPoolingService<XdUpsourceServer, XdUpsourceChangesProcessor>() {
    companion object {
        private const val TIMEOUT = 300
        private const val READ_REVISIONS_PERMISSION = "READ_REVISIONS"
    }

    override val entityType: XdUpsourceChangesProcessor.Companion
        get() = XdUpsourceChangesProcessor

    override val integrationType: String
        get() = XdUpsourceServer.TYPE

    override val urlProvider: UpsourceVcsUrlProvider
        get() = UpsourceVcsUrlProvider

    /**
     * One client a server, dropped from the cache when the server's SSL key changes.
     */
    fun rest(server: XdUpsourceServer): UpsourceRest = restClientCache.get(server) {
        UpsourceRest(server.url, TIMEOUT, TIMEOUT, server.sslKey, hubAuthenticationClient)
    }

    override fun tryFindChange(processor: XdUpsourceChangesProcessor, hash: String): CommonChangeDTO? {
        val context = transactional { UpsourcePipelineContext(processor, rest(processor.server as XdUpsourceServer)) }
        UpsourcePullChangeAction(hash).execute(context)
        return context.commit
    }

    override fun mapChange(change: XdVcsChange): CommonChangeDTO = UpsourceChangeDTO().apply {
        tweakChangeDto(change, this)
        id = change.version?.let { UpsourceChangeDTO.removeMountPath(it) }
    }

    override fun pull(server: XdUpsourceServer) {
        val processors = transactional { XdUpsourceChangesProcessor.filter { it.server eq server }.toList() }
        processors.forEach { pull(server, it) }
    }

    override fun pull(server: XdUpsourceServer, processor: XdUpsourceChangesProcessor) {
        val enabled = transactional { processor.enabled }
        val actions = if (enabled) listOf(UpdateLastFetchStart(), ResetStateMessageAction(), UpsourcePullChangesAction()) else emptyList()
        object : PullingPipeline<UpsourcePipelineContext>(processor, actions) {
            override fun newContext() = UpsourcePipelineContext(processor, rest(server))
        }.execute()
    }

    /**
     * The id of the Hub permission of the server's service that lets a user read the revisions of
     * an Upsource project; null when the server has no service or the service has no such
     * permission.
     */
    fun getReadRevisionsPermissionId(server: XdUpsourceServer): String? {
        val serviceId = server.serviceId ?: return null
        return ringAPI.serviceDAO[serviceId]?.permissions?.firstOrNull { it.key.endsWith(READ_REVISIONS_PERMISSION) }?.id
    }

    /**
     * Asks for the revisions after the processor's hash whose messages name an issue of its
     * projects, attaches them and stores the hash that the server answers.
     */
    private class UpsourcePullChangesAction : UpsourcePullAction {
        override fun process(context: UpsourcePipelineContext) {
            val processor = context.processor
            val (projectId, hash, substrings) = transactional {
                Triple(processor.upsourceHubResourceKey, processor.hash,
                        (listOf(processor.project) + processor.relatedProjects.toList()).map { it.shortName + "-" })
            }
            val (changes, newHash) = try {
                context.upsourceRest.getChanges(projectId, hash, substrings)
            } catch (e: Exception) {
                transactional {
                    processor.logException(e, "Failed to pull changes: " + e.message, true, true)
                    context.fail()
                }
                return
            }
            transactional {
                if (changes.isNotEmpty()) {
                    vcsChangesService.processChanges(processor, changes.asSequence().map { toDto(processor, it) })
                }
                processor.hash = newHash
            }
        }
    }
}
