/*
 * Jackson-mapped Upsource revision; the JSON fields revisionId, revisionDate and
 * revisionCommitMessage fill id, date and comment.
 */
package jetbrains.youtrack.integration.upsource.impl.api

import com.fasterxml.jackson.annotation.JsonProperty

class UpsourceChange {
    @JsonProperty("revisionId")
    lateinit var id: String

    @JsonProperty("revisionDate")
    var date: Long = 0

    @JsonProperty("revisionCommitMessage")
    var comment: String? = null

    var authorId: String? = null
}
