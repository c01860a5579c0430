/*
 * Nested commit entry: each holds its revision and its own list of further commit entries.
 */
package jetbrains.youtrack.integration.upsource.impl.api

import com.fasterxml.jackson.annotation.JsonProperty

class UpsourceCommits {
    var commits: List<UpsourceCommits> = mutableListOf()

    @JsonProperty("revision")
    var change: UpsourceChange? = null
}
