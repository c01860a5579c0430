/*
 * Bitbucket user; emailAddress may be null, while name must be present.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneUser {
    lateinit var name: String
    var emailAddress: String? = null
}
