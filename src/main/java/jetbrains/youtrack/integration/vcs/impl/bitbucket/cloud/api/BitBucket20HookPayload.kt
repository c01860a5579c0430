/*
 * Top-level webhook body; a push and a pull request are both nullable.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import com.fasterxml.jackson.annotation.JsonProperty

open class BitBucket20HookPayload {
    lateinit var actor: BitBucket20User
    var push: BitBucket20Push? = null
    var repository: BitBucket20Repository? = null

    /**
     * Maps the JSON key "pullrequest" onto the camel-case property.
     */
    @JsonProperty("pullrequest")
    var pullRequest: Bitbucket20PullRequest? = null
}
