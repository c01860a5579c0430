/*
 * A JSON bean for a fixed time range, made of two optional Long bounds, "from" and "to".
 */
package jetbrains.youtrack.rest.reports

import com.fasterxml.jackson.annotation.JsonProperty

data class FixedTimeRangeBean(@JsonProperty("from") var from: Long? = null,
                              @JsonProperty("to") var to: Long? = null)
