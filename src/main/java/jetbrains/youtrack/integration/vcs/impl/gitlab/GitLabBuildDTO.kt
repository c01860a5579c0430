/*
 * Builds a CI build record from a GitLab job hook payload, always flagged as the default branch
 * and stamped with the current time.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.service.ci.BuildStatus
import jetbrains.youtrack.integration.service.ci.CommonBuildDTO
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookJobPayload

class GitLabBuildDTO(build: GitLabHookJobPayload, issues: List<String>) : CommonBuildDTO() {
    init {
        // A missing job id becomes 0, and a missing pipeline id becomes the number "0".
        this.id = build.buildId ?: 0
        this.number = (build.pipelineId ?: 0).toString()
        this.defaultBranch = true
        this.branch = build.ref
        this.start = System.currentTimeMillis()
        // The match ignores case, so "SUCCESS" maps to SUCCESSFUL; any other status, null
        // included, counts as FAILED.
        this.status = if ("success".equals(build.buildStatus, true)) BuildStatus.SUCCESSFUL else BuildStatus.FAILED
        // Each string may yield several ids, and the set drops repeats.
        this.relatedIssues = issues.flatMap { it.extractIssuesIds() }.toSet()
    }
}
