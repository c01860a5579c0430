package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import kotlinx.dnq.query.addAll

/**
 * The groups a document is visible to: they are stored as the document's permitted groups.
 */
class VisibleToGroupsHandler : PredefinedGroupFieldHandler("visibleToGroups") {
    override fun setValuesToDocument(fieldHr: String, document: XdProjectDocument) {
        (document as XdVisibilityEntity).permittedGroup.addAll(convertedValues)
    }

    override val dbLinkName: String get() = "permittedGroup"
}
