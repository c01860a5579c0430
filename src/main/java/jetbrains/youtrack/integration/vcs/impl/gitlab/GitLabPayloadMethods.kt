/*
 * Helpers on GitLab webhook data. One derives a "namespace/name" repository path: it prefers the
 * project's path, otherwise takes the last two segments of the repository homepage, and logs
 * through the processor and returns null when neither is usable. The other turns a GitLab user
 * into resolution metadata.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.vcs.impl.UserResolutionMetadata
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabHookPayload
import jetbrains.youtrack.integration.vcs.impl.gitlab.api.GitLabUser

fun GitLabHookPayload.extractRepositoryPath(processor: XdVcsChangeProcessor): String? = when {

    this.repository == null && this.project == null -> {
        processor.logError("Repository is not set in GitLab payload for project: ${this.projectId}" +
                                   " , ref: ${this.ref}")
        null
    }

    this.project != null -> this.project?.pathWithNamespace

    else -> {
        val pathParts = this.repository?.homepage?.split("/")?.filter { it.isNotEmpty() } ?: listOf()
        if (pathParts.size < 2) {
            processor.logError("Repository homepage path is too short: ${this.repository?.homepage}")
            null
        } else {
            pathParts[pathParts.size - 2] + "/" + pathParts[pathParts.size - 1]
        }
    }
}

fun GitLabUser.metadata() = UserResolutionMetadata(
    name ?: "Unknown user",
    setOf(email, public_email, username).filterNotNull()
)
