package jetbrains.youtrack.integration.vcs.impl.gitlab.api

/**
 * Matches GitLab repository object
 */
class GitLabRepository {
    /**
     * Stays null when the response omits it.
     */
    var homepage: String? = null
}
