/*
 * Commit from Bitbucket; the consumer uses its hash as the version.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

class BitBucket20Commit {
    lateinit var hash: String
    lateinit var author: BitBucket20Author
    lateinit var date: String
    lateinit var message: String
    lateinit var type: String
    /**
     * Null until getCommits sets it to the resolved branch.
     */
    var branch: String? = null

    var repository: BitBucket20Repository? = null
}
