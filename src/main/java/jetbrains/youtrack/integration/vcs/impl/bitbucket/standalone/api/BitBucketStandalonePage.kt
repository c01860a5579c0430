/*
 * Generic paged response from Bitbucket Server; lastPage and nextPageStart drive the paging loop
 * that collects commits.
 */
package jetbrains.youtrack.integration.vcs.impl.bitbucket.standalone.api

import com.fasterxml.jackson.annotation.JsonProperty

open class BitBucketStandalonePage<T> {
    var size = 0
    var limit = 0
    var start = 0
    var filter: String? = null

    @JsonProperty("isLastPage")
    var lastPage = false
    var nextPageStart: Int? = 0
    var values: Collection<T> = emptyList()
}
