/*
 * A single error entry returned by the server, with an optional context.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketServerError {
    var context: String? = null
    lateinit var message: String
}
