/*
 * Holds where a hook delivers payloads and its secret; contentType defaults to json and is written
 * to JSON as content_type.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.annotation.JsonProperty

open class GogsHookConfig(
  val url: String,
  val secret: String,
  @get:JsonProperty("content_type")
  val contentType: String = "json"
) {

  /**
   * The no-argument form sets url to "unknown" and keeps the json default.
   */
  constructor() : this(
    "unknown",
    ""
  )
}
