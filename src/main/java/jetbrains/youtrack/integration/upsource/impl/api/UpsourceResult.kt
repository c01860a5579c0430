/*
 * Result part of an Upsource reply, mapped by Jackson; a list the JSON omits keeps its empty
 * default.
 */
package jetbrains.youtrack.integration.upsource.impl.api

import com.fasterxml.jackson.annotation.JsonProperty

class UpsourceResult {
    @JsonProperty("revision")
    var changes = mutableListOf<UpsourceChange>()
    var hash: String? = null

    @JsonProperty("project")
    var projects = mutableListOf<UpsourceProject>()

    var commits = mutableListOf<UpsourceCommits>()
}
