package jetbrains.youtrack.integration.vcs.impl.gg.gitea.api

/**
 * Error body that Gitea answers with; only the message is read.
 */
class GiteaError(var message: String? = null)
