/*
 * Server version details as four lateinit strings that throw if read unset.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneVersion {
    lateinit var version: String
    lateinit var buildNumber: String
    lateinit var buildDate: String
    lateinit var displayName: String
}
