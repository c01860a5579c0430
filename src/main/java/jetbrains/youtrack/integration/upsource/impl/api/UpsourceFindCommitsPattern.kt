/*
 * One entry of a findCommits request, naming a project and the revision looked up in it.
 */
package jetbrains.youtrack.integration.upsource.impl.api

class UpsourceFindCommitsPattern {
    var projectId: String? = null
    var revisionId: String? = null
}
