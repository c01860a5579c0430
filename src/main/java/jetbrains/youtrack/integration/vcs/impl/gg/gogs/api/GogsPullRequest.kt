/*
 * Extends the shared pull request model with the base and head branch names and their
 * repositories.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.BaseGGPullRequest

open class GogsPullRequest: BaseGGPullRequest<GogsUser>() {
  /**
   * Each JsonProperty maps a snake_case JSON key to a camelCase property; if the key is missing,
   * the lateinit property stays unset and reading it throws.
   */
  @JsonProperty("base_branch")
  lateinit var baseBranch: String

  @JsonProperty("base_repo")
  lateinit var baseRepository: GogsRepository

  @JsonProperty("head_branch")
  lateinit var headBranch: String

  @JsonProperty("head_repo")
  lateinit var headRepository: GogsRepository
}
