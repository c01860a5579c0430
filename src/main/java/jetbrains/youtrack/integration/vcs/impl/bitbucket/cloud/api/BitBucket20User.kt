/*
 * Bitbucket user; only the nickname is read.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20User {
    /**
     * Used as the author's display name and as a user lookup key.
     */
    var nickname: String? = null
}
