/*
 * A commit as returned by the REST API; message and timestamps default when absent.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneCommit {
    lateinit var id: String
    var message: String = ""
    var authorTimestamp: Long = 0L
    var committerTimestamp: Long = 0L
    lateinit var author: BitbucketStandaloneUser
    lateinit var committer: BitbucketStandaloneUser
}
