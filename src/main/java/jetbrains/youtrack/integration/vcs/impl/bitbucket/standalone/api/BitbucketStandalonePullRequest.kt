/*
 * Pull request object inside webhook payloads. Numeric fields default to zero and open defaults to
 * true when the JSON omits them. Reading a lateinit field the JSON left out throws.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandalonePullRequest {
    var id: Long = 0
    var version: Long = 0
    lateinit var title: String
    var description: String? = null
    lateinit var state: BitbucketServerPullRequestState
    var open: Boolean = true
    var closed: Boolean = false
    var createdDate: Long = 0
    var updatedDate: Long = 0
    lateinit var author: BitbucketStandaloneParticipant
    lateinit var reviewers: List<BitbucketStandaloneParticipant>
    lateinit var toRef: BitbucketServerRef
    lateinit var fromRef: BitbucketServerRef
}
