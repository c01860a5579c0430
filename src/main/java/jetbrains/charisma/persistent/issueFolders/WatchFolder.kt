package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.persistent.IssueFolder
import jetbrains.youtrack.persistent.XdWatchFolder

/**
 * Tags and saved searches (watch folders) as the REST API shows them.
 */
object WatchFolder {
    /**
     * The folder as its REST entity: an IssueTag or a SavedQuery.
     */
    fun wrap(folder: XdWatchFolder): IssueFolder = issueFoldersMapping.wrap(folder.entity)
}
