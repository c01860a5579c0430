/*
 * Merge request record read from JSON; id and iid must be assigned, and every other field may be
 * null.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabMergeRequest {
  /**
   * Reading id or iid before it is assigned throws UninitializedPropertyAccessException.
   */
  lateinit var id: String
    lateinit var iid: String
    var title: String? = null
    var description: String? = null
    var url: String? = null
    var state: String? = null
    @JsonProperty("created_at") var createdAt: String? = null
    /**
     * updatedAt is read from last_edited_at, not from an updated_at key.
     */
    @JsonProperty("last_edited_at") var updatedAt: String? = null
    @JsonProperty("merge_status") var mergeStatus: String? = null
    @JsonProperty("author_id") var authorId: String? = null
    @JsonProperty("author") var author: GitLabUser? = null
    @JsonProperty("target_branch") var targetBranch: String? = null

  /**
   * Unlike GitLabCommit.date there is no fallback: a null or empty created_at gives null.
   */
  val date: String?
    get() = createdAt?.takeIf { it.isNotEmpty() }
}
