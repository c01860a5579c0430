/*
 * Links a Bitbucket standalone hosting server to its persisted entity. It names
 * BitbucketStandaloneChangesProcessor as its processor class and the persisted processor's
 * companion as its processor type. changesProcessorType is final, so subclasses keep that type.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketStandaloneServer
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor

@Suppress("UNUSED")
open class BitbucketStandaloneServer : VcsHostingServer<BitbucketStandaloneChangesProcessor>() {
  override val xdEntity by entityDelegate<XdBitBucketStandaloneServer>()

  override fun changesProcessorClass(): Class<BitbucketStandaloneChangesProcessor> =
    BitbucketStandaloneChangesProcessor::class.java

  final override fun changesProcessorType(): XdBitbucketStandaloneChangesProcessor.Companion =
    XdBitbucketStandaloneChangesProcessor.Companion
}
