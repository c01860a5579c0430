/*
 * Push event payload carrying the pushed commits and the revisions before and after the push.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabHookPushPayload : GitLabHookPayload() {

  @JsonProperty("project_id")
  override var projectId: Long = 0
  var commits: MutableList<GitLabCommit>? = null
  /**
   * Read from its own key, apart from commits, so its value need not equal the list's size.
   */
  @JsonProperty("total_commits_count")
  var totalCommitsCount: Int = 0
    @JsonProperty("before")
    public var before: String? = null
    @JsonProperty("after")
    public var after: String? = null

}
