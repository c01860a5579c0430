/*
 * Describes a repository by its owner, short name and full_name.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs.api

import com.fasterxml.jackson.annotation.JsonProperty

open class GogsRepository {
  /**
   * id stays 0 when the JSON omits it.
   */
  var id: Long = 0
  lateinit var owner: GogsUser
  lateinit var name: String
  @JsonProperty("full_name")
  lateinit var fullName: String
}
