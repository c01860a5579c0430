/*
 * Repository with slug, name and nested project; id defaults to zero.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneRepository {
    lateinit var slug: String
    var id: Int = 0
    lateinit var name: String
    lateinit var scmId: String
    lateinit var project: BitbucketStandaloneProject
}
