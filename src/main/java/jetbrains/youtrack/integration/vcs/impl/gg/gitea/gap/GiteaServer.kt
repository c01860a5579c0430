/*
 * Gitea hosting server entity backed by XdGiteaServer; it tells the generic server code which
 * processor class and persistent type to use for its changes processors.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gitea.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaServer

open class GiteaServer : VcsHostingServer<GiteaChangesProcessor>() {
    override val xdEntity: XdGiteaServer by entityDelegate()

    override fun changesProcessorClass(): Class<GiteaChangesProcessor> = GiteaChangesProcessor::class.java

    final override fun changesProcessorType(): XdGiteaChangesProcessor.Companion = XdGiteaChangesProcessor
}
