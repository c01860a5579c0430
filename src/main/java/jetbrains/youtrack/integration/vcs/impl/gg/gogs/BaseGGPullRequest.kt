/*
 * Pull request fields bound by Jackson, generic over user type; number defaults to 0, merged to
 * false, and merged_by may be null.
 */
package jetbrains.youtrack.integration.vcs.impl.gg.gogs

import com.fasterxml.jackson.annotation.JsonProperty

import jetbrains.youtrack.integration.vcs.impl.gg.gogs.api.GogsUser

open class BaseGGPullRequest<U : GogsUser> {
    var number: Long = 0
    lateinit var user: U
    lateinit var title: String
    var body: String? = null
    lateinit var state: String
    @field:JsonProperty("merged_by")
    var mergedBy: U? = null
    @field:JsonProperty("merged")
    var merged: Boolean = false
}
