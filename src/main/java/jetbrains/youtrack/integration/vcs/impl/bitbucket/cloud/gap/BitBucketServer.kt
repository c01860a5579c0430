/*
 * Server type whose changes processors are BitBucketChangesProcessor, supplying that class and the
 * XdBitBucketChangesProcessor companion to the generic VcsHostingServer base.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketCloudServer

open class BitBucketServer : VcsHostingServer<BitBucketChangesProcessor>() {
    override fun changesProcessorClass(): Class<BitBucketChangesProcessor> = BitBucketChangesProcessor::class.java

    /**
     * Marked final so subclasses keep this persistent type even if they override
     * changesProcessorClass.
     */
    final override fun changesProcessorType(): XdBitBucketChangesProcessor.Companion = XdBitBucketChangesProcessor.Companion

    override val xdEntity: XdBitBucketCloudServer by entityDelegate()

    /**
     * This is true for every instance, with no per-entity setting.
     */
    override val isPredefined: Boolean = true
}
