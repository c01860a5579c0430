/*
 * Adds to PathAndBranch a flag that tells a project repository from a personal one.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.gap

import jetbrains.youtrack.integration.vcs.impl.gap.PathAndBranch

class BitbucketStandalonePathAndBranch(
  path: String,
  branch: String? = null,
  val projectRepo: Boolean
) : PathAndBranch(path, branch)
