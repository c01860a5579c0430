package jetbrains.youtrack.integration.vcs.impl.gitlab.api

/**
 * GitLab users
 */
class GitLabUsers : ArrayList<GitLabUser>()
