/*
 * Holds another package-internal reference to FieldSortProperty's asc member.
 */
package jetbrains.youtrack.search.rest

internal val SearchSuggestionsUpdateSortPropertiesPropertiesClosure1x1 = FieldSortProperty::asc
