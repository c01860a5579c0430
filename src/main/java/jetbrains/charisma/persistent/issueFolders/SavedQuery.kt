package jetbrains.charisma.persistent.issueFolders

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.persistent.XdSavedQuery

/**
 * A saved search as the REST API shows it.
 */
@RestPublic
open class SavedQuery : IssueFolder() {
    override val xdEntity: XdSavedQuery by entityDelegate()
}
