/*
 * Wrapper that Jackson fills from an error response body.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

open class BitbucketServerErrorContainer {
    var errors: List<BitbucketServerError> = emptyList()
}
