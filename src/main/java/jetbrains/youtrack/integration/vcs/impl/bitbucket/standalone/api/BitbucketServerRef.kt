/*
 * A ref together with the repository that owns it.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketServerRef {
    lateinit var id: String
    lateinit var displayId: String
    lateinit var repository: BitbucketStandaloneRepository
}
