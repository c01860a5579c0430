/*
 * Marks a hosting server as GitHub: it names GitHubChangesProcessor as its processor class and
 * entity type, and reports whether its url points at the public GitHub site.
 */
package jetbrains.youtrack.integration.vcs.impl.github.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubServer

open class GitHubServer : VcsHostingServer<GitHubChangesProcessor>() {
    override fun changesProcessorClass(): Class<GitHubChangesProcessor> = GitHubChangesProcessor::class.java
    final override fun changesProcessorType(): XdGitHubChangesProcessor.Companion = XdGitHubChangesProcessor
    override val xdEntity: XdGitHubServer by entityDelegate<XdGitHubServer>()
    override val isPredefined: Boolean
        get() = url?.removeSuffix("/") == "https://github.com".removeSuffix("/")
}
