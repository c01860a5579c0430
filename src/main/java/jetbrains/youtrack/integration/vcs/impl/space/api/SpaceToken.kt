/*
 * Token response whose fields all default to null; JsonProperty maps the snake_case JSON keys
 * access_token and error_description.
 */
package jetbrains.youtrack.integration.vcs.impl.space.api

import com.fasterxml.jackson.annotation.JsonProperty

data class SpaceToken(@JsonProperty("access_token") val accessToken: String? = null,
                      val error: String? = null,
                      @JsonProperty("error_description") val errorDescription: String? = null)
