/*
 * Holds a package-internal reference to SearchSuggestions' sortProperties member.
 */
package jetbrains.youtrack.search.rest

internal val SearchSuggestionsUpdateFromClosure4 = SearchSuggestions::sortProperties
