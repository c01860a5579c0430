/*
 * Routes webhook payloads from a self-hosted Bitbucket server into the VCS integration and turns
 * stored changes back into DTOs. Push and pull-request payloads each go to a new consumer built
 * from this service and the processor. Deletions are handled here by removing the matching stored
 * pull request. Commit lookup by hash also goes through a new changes consumer, and a REST client
 * is created for each processor on request.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.integration.service.AbstractVcsService
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.VcsHostingService
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneDeletePullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandalonePullRequestPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandalonePushPayload
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneRest
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api.BitbucketStandaloneUnknownEventPayload
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import org.springframework.stereotype.Service

@Service("bitBucketStandaloneService")
class BitBucketStandaloneService : VcsHostingService<XdBitbucketStandaloneChangesProcessor, BitbucketStandaloneRest>() {

    override val integrationType = "BitBucketStandaloneServer"
    override val urlProvider = BitbucketStandaloneUrlProvider
    override val entityType = XdBitbucketStandaloneChangesProcessor

    override fun tryFindChange(processor: XdBitbucketStandaloneChangesProcessor, hash: String): CommonChangeDTO? {
        return BitbucketStandaloneVcsChangesConsumer(this, processor).findCommit(hash)
    }

    /**
     * The delete payload is tested before the general pull-request payload, so a payload matching
     * both types is deleted rather than consumed. A payload of none of the four types matches no
     * branch and is dropped without a log line.
     */
    override fun consume(processor: XdBitbucketStandaloneChangesProcessor, payload: Any) {

        when (payload) {
            is BitbucketStandalonePushPayload -> BitbucketStandaloneVcsChangesConsumer(this, processor).consume(payload)
            is BitbucketStandaloneDeletePullRequestPayload -> deletePullRequest(payload, processor)
            is BitbucketStandalonePullRequestPayload -> BitbucketStandalonePullRequestsConsumer(this, processor).consume(payload)
            is BitbucketStandaloneUnknownEventPayload -> logger.warn { "Unknown webHook action type ${payload.eventKey}" }
        }
    }

    /**
     * The id is assigned after tweakChangeDto, so the DTO id ends up as the stored change's
     * version whatever that shared step set.
     */
    override fun mapChange(change: XdVcsChange) = BitbucketStandaloneChangeDTO().also {
        tweakChangeDto(change, it)
        it.id = change.version
    }

    override fun rest(processor: XdBitbucketStandaloneChangesProcessor) = BitbucketStandaloneRest(processor)

    private fun deletePullRequest(payload: BitbucketStandaloneDeletePullRequestPayload, processor: XdVcsChangeProcessor) {
        val readableId = "${payload.pullRequest.title}'-${payload.pullRequest.id}"
        processor.logInfo("Deleted event for pullRequest  '$readableId")
        // A stored pull request matches only if both its number, compared as a string, and its
        // processor match, so a request with the same number under another processor is left
        // alone. When nothing matches, the method only writes a log line.
        val pullRequest = XdPullRequest.filter { (it.id eq payload.pullRequest.id.toString()) and (it.processor eq processor) }.firstOrNull()
        if (pullRequest != null) {
            processor.logInfo("Pull request '$readableId' found. Deleting")
            pullRequest.delete()
        } else {
            processor.logInfo("Pull request '$readableId' not found.")
        }
    }
}
