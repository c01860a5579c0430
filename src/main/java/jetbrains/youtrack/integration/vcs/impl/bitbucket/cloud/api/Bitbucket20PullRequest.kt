/*
 * Mutable Jackson-bound holder for a pull request: its id, title, description, author, actor,
 * state, timestamps, and the branch-and-repository pairs at its source and destination ends.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.annotation.JsonRawValue

open class Bitbucket20PullRequest {
    /**
     * Pull Request ID
     */
    var id: Long = 0
    /**
     * Pull Request title
     */
    lateinit var title: String

    /**
     * Pull Request description
     */
    var description: String? = null

    lateinit var author: BitBucket20User
    lateinit var actor: BitBucket20User

    lateinit var state: String

    @JsonRawValue
    @JsonProperty("created_on")
    lateinit var createdOn: String

    @JsonRawValue
    @JsonProperty("updated_on")
    lateinit var updatedOn: String

    lateinit var destination: Bitbucket20PullRequestSource
    lateinit var source: Bitbucket20PullRequestSource
}
