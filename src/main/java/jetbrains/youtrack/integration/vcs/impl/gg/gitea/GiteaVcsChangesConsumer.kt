/*
 * Adapts Gitea push webhook payloads to the shared changes-consumer pipeline: the branch is the
 * payload's ref, the only repository path is its full name, and commits are taken straight from
 * the payload. Each commit becomes a GiteaChangeDTO bound to this processor and is versioned by
 * its sha, while user matching draws on the author's and committer's identities.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaCommit
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.api.GiteaPushPayload
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor

class GiteaVcsChangesConsumer(
    vcsService: GiteaService,
    processor: XdGiteaChangesProcessor
) : AbstractVcsChangesConsumer<XdGiteaChangesProcessor, GiteaPushPayload, GiteaCommit>(vcsService, processor) {

    override fun getBranch(payload: GiteaPushPayload): String = payload.ref
    override fun getRepositoryPaths(payload: GiteaPushPayload): List<String> = listOf(payload.repository.fullName)
    /**
     * loadFromServer is ignored, so commits always come from the payload list and the server is
     * never queried.
     */
    override fun getCommits(payload: GiteaPushPayload, loadFromServer: Boolean): List<GiteaCommit> = payload.commits
    override fun createDto(commit: GiteaCommit, userResolution: UserResolution): GiteaChangeDTO =
        GiteaChangeDTO(null, userResolution, commit, processor)

    override fun getVersion(commit: GiteaCommit): String = commit.sha
    /**
     * The key is the author email, then the committer email, then "unknown"; the candidates are
     * every non-null author and then committer email, username and name, with duplicates removed,
     * so a shared email for both appears once.
     */
    override fun GiteaCommit.userResolutionMetadata(): UserResolutionMetadata =
        UserResolutionMetadata(
            author?.email ?: committer?.email ?: "unknown",
            listOfNotNull(
                author?.email, author?.username, author?.name,
                committer?.email, committer?.username, committer?.name
            ).distinct()
        )
}
