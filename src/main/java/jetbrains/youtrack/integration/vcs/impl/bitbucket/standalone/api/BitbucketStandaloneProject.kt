/*
 * Project of a repository; id stays zero if absent.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneProject {
    var id: Int = 0
    lateinit var key: String
}
