/*
 * Fixed sort property with id "relevance" and a localized name, reported as not read-only.
 */
package jetbrains.youtrack.search.rest

import jetbrains.youtrack.core.l10n.localizer

open class RelevanceSortProperty : SortProperty() {
    override val localizedName: String
        get() = localizer.localizedMsg("SortProperty.Relevance")
    override val id: String
        get() = "relevance"
    override val readOnly: Boolean
        get() = false
}
