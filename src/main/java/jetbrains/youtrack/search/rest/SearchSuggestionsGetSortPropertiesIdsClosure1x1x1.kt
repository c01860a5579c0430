/*
 * Holds a package-internal reference to FieldSortProperty's asc member.
 */
package jetbrains.youtrack.search.rest

internal val SearchSuggestionsGetSortPropertiesIdsClosure1x1x1 = FieldSortProperty::asc
