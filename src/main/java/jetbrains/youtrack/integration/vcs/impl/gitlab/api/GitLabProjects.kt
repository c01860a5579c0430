package jetbrains.youtrack.integration.vcs.impl.gitlab.api

/**
 * GitLab projects
 */
class GitLabProjects : ArrayList<GitLabProject>()
