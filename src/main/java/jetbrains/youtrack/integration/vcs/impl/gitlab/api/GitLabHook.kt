/*
 * Webhook settings: target URL, token, and which event kinds the hook receives.
 */
package jetbrains.youtrack.integration.vcs.impl.gitlab.api

import com.fasterxml.jackson.annotation.JsonProperty

class GitLabHook {

  /**
   * An id of 0 is the value before one is assigned.
   */
  var id: Long = 0
  var url: String? = null
  var token: String? = null

  @JsonProperty("push_events")
  var receivePushEvents: Boolean = false

  @JsonProperty("merge_requests_events")
  var pullRequestEvents: Boolean = false

  @JsonProperty("job_events")
  var jobEvents: Boolean = false

  constructor() {}

  /**
   * Sets only the URL; every event flag stays false and id stays 0.
   */
  constructor(url: String) {
    this.url = url
  }
}
