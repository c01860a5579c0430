/*
 * Commit record read from JSON, with getters that choose between flat fields and the nested author
 * or a second timestamp.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabCommit {
  /**
   * Reading id before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var id: String
  var message: String? = null
  @JsonProperty("author_name") var author_name: String? = null
  @JsonProperty("author_email") var author_email: String? = null
  @JsonProperty("created_at") var createdAt: String? = null
  var timestamp: String? = null
  var author: GitLabUser? = null

  /**
   * Uses the flat author_email first and falls back to the nested author's email only when that is
   * null.
   */
  val authorEmail: String?
    get() = author_email ?: author?.email

    val authorName: String?
    get() = author_name ?: author?.name

    /**
     * A null or empty created_at falls back to timestamp, so "" gives timestamp rather than "".
     */
    val date: String?
    get() = createdAt?.takeIf { it.isNotEmpty() } ?: timestamp
}
