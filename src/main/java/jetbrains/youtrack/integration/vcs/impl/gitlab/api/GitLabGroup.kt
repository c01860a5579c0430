/*
 * Group record read from JSON.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every setter is private, so code outside the class can only read these fields, and parentId
 * stays null when absent.
 */
class GitLabGroup {
  var name: String? = null
    private set
  var id: String? = null
    private set
  @JsonProperty("full_path")
  var fullPath: String? = null
    private set
  @JsonProperty("parent_id")
  var parentId: String? = null
    private set
  var path: String? = null
    private set
}
