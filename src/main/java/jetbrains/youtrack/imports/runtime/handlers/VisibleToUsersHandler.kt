package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import kotlinx.dnq.query.addAll

/**
 * The users a document is visible to: they are stored as the document's permitted users.
 */
class VisibleToUsersHandler : PredefinedUserFieldHandler("visibleToUsers") {
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        (document as XdVisibilityEntity).permittedUser.addAll(convertedValues)
    }

    override val dbLinkName: String get() = "permittedUser"
}
