/*
 * A VcsDataImporter whose import methods do nothing; newImporter returns it by default.
 */
package jetbrains.youtrack.integration.vcs.impl

object NotImplementedImporter : VcsDataImporter {
    override fun importPullRequests() {}
    override fun importCommits() {}
}
