/*
 * Gogs server entity for the REST layer, tying VcsHostingServer to GogsChangesProcessor and to
 * XdGogsServer storage; changesProcessorType is final, so subclasses keep the
 * XdGogsChangesProcessor companion.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGogsServer

open class GogsServer : VcsHostingServer<GogsChangesProcessor>() {
    override fun changesProcessorClass(): Class<GogsChangesProcessor> = GogsChangesProcessor::class.java

    final override fun changesProcessorType(): XdGogsChangesProcessor.Companion = XdGogsChangesProcessor

    override val xdEntity: XdGogsServer by entityDelegate()
}
