/*
 * Pull-request participant; approved stays false when the JSON omits it.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneParticipant {
    lateinit  var user: BitbucketStandaloneUser
    lateinit var role: String
    var approved: Boolean = false
    lateinit var status: String

}
