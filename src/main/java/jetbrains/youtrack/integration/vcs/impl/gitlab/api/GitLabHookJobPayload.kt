/*
 * Job event payload, chosen when object_kind is "build", adding job, pipeline, user and commit
 * details to the shared payload fields.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabHookJobPayload : GitLabHookPayload() {

  /**
   * Supplies the base class's abstract projectId from project_id, and stays 0 when that key is
   * missing.
   */
  @JsonProperty("project_id")
  override var projectId: Long = 0
  var user: GitLabUser? = null
  var sha: String? = null
  @JsonProperty("before_sha")
  var beforeSha: String? = null
  @JsonProperty("build_name")
  var buildName: String? = null
  /**
   * Build and pipeline ids are nullable Long, so a missing key gives null rather than 0.
   */
  @JsonProperty("build_id")
  var buildId: Long? = null
  @JsonProperty("pipeline_id")
  var pipelineId: Long? = null
  @JsonProperty("build_status")
  var buildStatus: String? = null
  @JsonProperty("commit")
  var commit: GitLabCommit? = null

}
