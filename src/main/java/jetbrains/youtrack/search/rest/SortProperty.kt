package jetbrains.youtrack.search.rest

import jetbrains.gap.resource.metadata.DelegateProvider

/**
 * One order the found issues can be sorted in, as the search suggestions show it: by a field, by
 * a folder's custom order, or by relevance.
 */
abstract class SortProperty : DelegateProvider<SortProperty>() {
    /**
     * Sort orders that come from a saved search cannot be changed by the client.
     */
    abstract val readOnly: Boolean

    abstract val localizedName: String

    /**
     * A sort order tells only how issues are ordered, so anybody may read it.
     */
    override fun canAccess(): Boolean = true
}
