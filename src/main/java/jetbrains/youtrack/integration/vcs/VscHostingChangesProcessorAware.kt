/*
 * Turns a persisted VCS change processor into the typed wrapper for its hosting service. match
 * accepts any processor that is an XdVcsHostingChangesProcessor. wrap then chooses the wrapper
 * class by the processor's concrete persistent subtype and hands only the underlying entity to
 * XodusDatabase.wrap. wrap throws for any subtype its when does not list, so passing match does
 * not by itself guarantee that wrap succeeds.
 */
package jetbrains.youtrack.integration.vcs

import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.integration.gap.ChangesProcessorAware
import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.gap.BitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap.BitbucketStandaloneChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gap.VcsHostingChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gg.gitea.gap.GiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gg.gogs.gap.GogsChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.github.gap.GitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.gitlab.gap.GitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.impl.space.gap.SpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitBucketChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdBitbucketStandaloneChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitHubChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGitLabChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGiteaChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdGogsChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdSpaceChangesProcessor
import jetbrains.youtrack.integration.vcs.persistence.XdVcsHostingChangesProcessor
import org.springframework.stereotype.Component

@Component
class VscHostingChangesProcessorAware : ChangesProcessorAware {
  override fun wrap(processor: XdVcsChangeProcessor): VcsHostingChangesProcessor {
    // Branches are tested top to bottom. Each persistent subtype pairs with exactly one wrapper
    // class, and the wrapper is built over the same stored entity, so it reads the same data the
    // persistent object holds.
    return when (processor) {
      is XdBitBucketChangesProcessor
      -> XodusDatabase.wrap(BitBucketChangesProcessor::class.java, processor.entity)

      is XdGitHubChangesProcessor
      -> XodusDatabase.wrap(GitHubChangesProcessor::class.java, processor.entity)

      is XdGitLabChangesProcessor
      -> XodusDatabase.wrap(GitLabChangesProcessor::class.java, processor.entity)

      is XdGiteaChangesProcessor
      -> XodusDatabase.wrap(GiteaChangesProcessor::class.java, processor.entity)

      is XdGogsChangesProcessor
      -> XodusDatabase.wrap(GogsChangesProcessor::class.java, processor.entity)

      is XdBitbucketStandaloneChangesProcessor
      -> XodusDatabase.wrap(BitbucketStandaloneChangesProcessor::class.java, processor.entity)
      
      is XdSpaceChangesProcessor
      -> XodusDatabase.wrap(SpaceChangesProcessor::class.java, processor.entity)

      else -> {
        // Reached by any processor whose subtype has no branch above. The entity's id string is
        // included so the failing record can be found in storage.
        throw RuntimeException("Unknown vcs hosting changes processor ${processor.entity.toIdString()}")
      }
    }
  }

  /**
   * This checks only the shared base type, not the specific subtypes that wrap handles.
   */
  override fun match(processor: XdVcsChangeProcessor): Boolean {
    return processor is XdVcsHostingChangesProcessor
  }
}
