package jetbrains.youtrack.integration.vcs.impl.gitlab.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabServer

/**
 * Representation of a GitLab server exposed with the rest; the server at the gitlab.com address
 * is the predefined one.
 */
open class GitLabServer : VcsHostingServer<GitLabChangesProcessor>() {
    override val xdEntity: XdGitLabServer by entityDelegate()

    override fun changesProcessorClass(): Class<GitLabChangesProcessor> = GitLabChangesProcessor::class.java

    /**
     * Final so subclasses keep this server bound to the GitLab processor type.
     */
    final override fun changesProcessorType(): XdGitLabChangesProcessor.Companion = XdGitLabChangesProcessor

    override val isPredefined: Boolean
        get() = url?.removeSuffix("/") == XdGitLabServer.URL
}
