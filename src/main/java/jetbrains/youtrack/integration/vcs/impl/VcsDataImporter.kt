/*
 * Contract for importing pull requests and commits from a VCS hosting.
 */
package jetbrains.youtrack.integration.vcs.impl

interface VcsDataImporter {
    fun importPullRequests()
    fun importCommits()
}
