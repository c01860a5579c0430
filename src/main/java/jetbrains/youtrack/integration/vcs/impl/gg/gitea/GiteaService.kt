/*
 * Spring service that ties Gitea processors to their URL provider, REST client and consumers.
 * Incoming webhook payloads are routed by type to a fresh push or pull request consumer, commit
 * lookups go through a fresh changes consumer, and stored changes are mapped back to
 * GiteaChangeDTO.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea

import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.gg.GiteaUrlProvider
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaPullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaPushPayload
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaRest
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor
import org.springframework.stereotype.Service

@Service("giteaService")
open class GiteaService : VcsHostingService<XdGiteaChangesProcessor, GiteaRest>() {
    override val integrationType: String = "Gitea"

    override val entityType: XdGiteaChangesProcessor.Companion
        get() = XdGiteaChangesProcessor

    override val urlProvider: GiteaUrlProvider = GiteaUrlProvider

    override fun tryFindChange(processor: XdGiteaChangesProcessor, hash: String): CommonChangeDTO? =
            GiteaVcsChangesConsumer(this, processor).findCommit(hash)

    override fun consume(processor: XdGiteaChangesProcessor, payload: Any) {
        // Only push and pull request payloads are handled; any other type falls through the when
        // and is ignored.
        when (payload) {
            is GiteaPushPayload -> GiteaVcsChangesConsumer(this, processor).consume(payload)
            is GiteaPullRequestPayload -> GiteaPullRequestConsumer(this, processor).consume(payload)
        }
    }

    override fun mapChange(change: XdVcsChange) = GiteaChangeDTO().apply {
        // The id is set after tweakChangeDto, so the stored version is the id that is kept.
        tweakChangeDto(change, this)
        id = change.version
    }

    /**
     * Each call creates a new client bound to the given processor.
     */
    override fun rest(processor: XdGiteaChangesProcessor): GiteaRest = GiteaRest(processor)
}
