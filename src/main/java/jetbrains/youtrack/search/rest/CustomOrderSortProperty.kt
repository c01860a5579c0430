/*
 * Exposes an issue folder's manual ordering as a read-only sort property, with the display name a
 * fixed localized message; the folder given at construction supplies both the id and the wrapped
 * folder object.
 */
package jetbrains.youtrack.search.rest

import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.issueFolders.issueFoldersMapping
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.pojo.CustomTypeId
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder

@CustomTypeId(id = "IssueCustomOrderSortProperty")
open class CustomOrderSortProperty(
        private val _folder: XdIssueFolder? = null
) : SortProperty() {
    open val folder : IssueFolder by readOnlyDelegate(getter = {
        issueFoldersMapping.wrap(_folder!!.entity)
    })

    /**
     * Needs a non-null folder, as the folder getter does; the id is that folder entity's id as a
     * string.
     */
    override val id: String
        get() = _folder!!.entityId.toString()
    override val readOnly: Boolean
        get() = true
    override val localizedName: String
        get() = localizer.localizedMsg("SortProperty.Custom_order")
}
