/*
 * Holds the data of one pull request, such as its id, title, dates, branch and state, with user
 * resolutions for its author and its last changer. The constructor stores the processor and state
 * in nullable fields that callers may reassign. Equality and hashing follow the persisted
 * XdPullRequest source when it is set, and otherwise the concrete class and id.
 */
package jetbrains.youtrack.integration.service.vcs

import jetbrains.youtrack.integration.persistence.XdVcsChangeProcessor
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequest
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestState
import jetbrains.youtrack.integration.service.UserResolution

abstract class CommonPullRequestDTO(processor: XdVcsChangeProcessor,
                                    state: XdPullRequestState,
                                    var authorResolution: UserResolution,
                                    var changedByUserResolution: UserResolution) {
    var id: String? = null

    var title: String? = null

    var description: String? = null

    var createdDate: Long? = null

    var files: Int = 0

    var branch: String? = null

    var source: XdPullRequest? = null

    var state: XdPullRequestState? = null

    var processor: XdVcsChangeProcessor? = null

    /**
     * Copies the constructor arguments into the nullable fields, so they start non-null.
     */
    init {
        this.state = state
        this.processor = processor
    }

    override fun hashCode(): Int {
        // Matches equals: the source hash, else the id hash, else 0 when both are null.
        return this.source?.hashCode() ?: (this.id?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CommonPullRequestDTO) {
            return false
        }
        return if (this.source == null) {
            // Two DTOs with the same id but different subclasses are not equal.
            this.javaClass == other.javaClass && this.id == other.id
        } else {
            this.source == other.source
        }
    }

}
