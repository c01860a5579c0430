/*
 * Turns GitLab push webhook payloads into change records by supplying the shared consumer base
 * with branch, repository path, commit list, DTO, version and author metadata. When the payload
 * lists fewer commits than its total count and loading is allowed, extra commits are fetched
 * through the service's REST client and merged in. Before changes are processed, each build
 * processor may receive a new branch info entry for the pushed ref.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.service.UserResolution
import jetbrains.youtrack.integration.service.vcs.CommonChangeDTO
import jetbrains.youtrack.integration.vcs.impl.AbstractVcsChangesConsumer
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabCommit
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPushPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabUser
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabBranchInfo
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import kotlinx.dnq.query.toList

class GitLabPushConsumer(
    override val vcsService: GitLabService,
    processor: XdGitLabChangesProcessor
) : AbstractVcsChangesConsumer<XdGitLabChangesProcessor, GitLabHookPushPayload, GitLabCommit>(
    vcsService, processor
) {

    override fun getBranch(payload: GitLabHookPushPayload): String =
        payload.ref ?: ""

    override fun getRepositoryPaths(payload: GitLabHookPushPayload): List<String> =
        payload.extractRepositoryPath(processor)?.let { listOf(it) } ?: listOf()

    override fun getCommits(payload: GitLabHookPushPayload, loadFromServer: Boolean): List<GitLabCommit> {
        val commits = payload.commits ?: listOf()
        val commitIDS = commits.map { it.id }.toSet()
        // Payload commits are returned unchanged when they already reach totalCommitsCount or
        // loading is off. For example, 20 commits with a total of 50 and loading on continue to
        // the fetch.
        if (commits.size >= payload.totalCommitsCount || !loadFromServer) return commits

        processor.logInfo("Push has truncated payload, loading commits manually")

        val last = commits.lastOrNull() ?: return commits
        return vcsService.rest(processor).loadExtraCommits(
            payload.projectId,
            last.date!!,
            payload.totalCommitsCount + commits.size, processor.token!!, getBranch(payload)
        ).filter { !commitIDS.contains(it.id) } + commits
    }

    override fun createDto(commit: GitLabCommit, userResolution: UserResolution) =
        GitLabChangeDTO(
            commit = commit,
            author = userResolution,
            processor = processor
        )

    override fun getVersion(commit: GitLabCommit) = commit.id

    /**
     * Name and email come from the commit's own author fields, and id and username from its nested
     * author. public_email is left unset.
     */
    override fun GitLabCommit.userResolutionMetadata(): UserResolutionMetadata = let {
        GitLabUser().apply {
            id = it.author?.id
            username = it.author?.username
            name = it.authorName
            email = it.authorEmail
        }.metadata()
    }

    override fun beforeProcessing(changes: List<CommonChangeDTO>, payload: GitLabHookPushPayload) {
        // Only when before matches this constant does each build processor that has no branch info
        // for the ref get a new one. The new entry is marked ignited and seeded with the first
        // payload commit's id.
        if (payload.before == "0000000000000000000000000000000000000000") {
            processor.buildProcessors.toList().forEach { buildProcessor ->
                val branchInfos = buildProcessor.branchInfos.toList().firstOrNull { it.ref == payload.ref }
                val after = payload.commits?.firstOrNull()?.id
                val newRef = payload.ref;
                if (branchInfos == null && after != null && newRef != null) {
                    buildProcessor.branchInfos.add(XdGitLabBranchInfo.new {
                        ref = newRef
                        lastJobSHA = after
                        branchIgnited = true
                        created = System.currentTimeMillis()
                        this.buildProcessor = buildProcessor
                    })
                }
            }
        }
    }

}
