/*
 * Each property holds the previous and current values of one merge request field; updated_at and
 * updated_by_id map to camelCase names.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabMergeRequestChanges {
  var title: GitLabChange? = null
  var description: GitLabChange? = null
  @JsonProperty("updated_at") var updatedAt: GitLabChange? = null
  @JsonProperty("updated_by_id") var updatedBy: GitLabChange? = null
}
