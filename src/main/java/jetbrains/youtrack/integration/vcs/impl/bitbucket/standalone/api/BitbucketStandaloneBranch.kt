/*
 * A branch reference with its full id, display name and type.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketStandaloneBranch {
    lateinit var id: String
    lateinit var displayId: String
    lateinit var type: String
}
