/*
 * One page of a paged listing.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.cloud.api

open class BitBucket20Page<T> {
    var size: Int = 0
    var page: Int = 0
    var pageLen: Int = 0
    /**
     * Link to the following page; null means no more pages.
     */
    var next: String? = null
    var values: Collection<T> = emptyList()
}
