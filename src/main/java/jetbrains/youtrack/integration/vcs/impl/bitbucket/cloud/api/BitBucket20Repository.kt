/*
 * Repository as described in Bitbucket JSON.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

import com.fasterxml.jackson.annotation.JsonProperty

open class BitBucket20Repository {
    /**
     * Defaults to "git" when the JSON omits it.
     */
    var scm = "git"
    var name: String? = null

    /**
     * The consumer reports this as the repository path when it is non-null.
     */
    @JsonProperty("full_name")
    var fullName: String? = null

    @JsonProperty("is_private")
    var isPrivate = false
}
