/*
 * One ref change in a push: the ref, its old and new hashes, and a change type.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketServerChangeData {
    lateinit var refId: String
    var fromHash: String? = null
    lateinit var toHash: String
    lateinit var type: String
}
