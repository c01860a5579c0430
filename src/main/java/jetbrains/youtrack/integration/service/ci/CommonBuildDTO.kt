package jetbrains.youtrack.integration.service.ci

import jetbrains.youtrack.integration.service.vcs.AbstractVcsItemsService

/**
 * Numeric fields default to 0 and false; every other field stays null until it is set.
 */
open class CommonBuildDTO {
    var id: Long = 0
    var number: String? = null
    var status: BuildStatus? = null
    var relatedIssues: Set<String>? = null
    var start: Long? = null
    var type: BuildType? = null
    var branch: String? = null
    var defaultBranch = false

    /**
     * Returns unique set of parsed ids if the receiver is not null, and an empty [Set] if it is null
     */
    protected fun String?.extractIssuesIds(): Set<String> {
        // Collapses duplicate ids into a set, so an issue mentioned twice counts once; a null
        // receiver gives an empty set without calling the extractor.
        return this?.let { AbstractVcsItemsService.extractIssuesIds(it).toSet() } ?: emptySet()
    }
}
