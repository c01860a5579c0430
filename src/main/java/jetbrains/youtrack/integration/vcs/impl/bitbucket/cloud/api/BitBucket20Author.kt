/*
 * Author of a commit, as parsed from Bitbucket JSON.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Author {
    /**
     * Free-form author text, scanned for an email address.
     */
    lateinit var raw: String
    var user: BitBucket20User? = null
}
