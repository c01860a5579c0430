/*
 * Holds a package-internal reference to SearchSuggestions' folders member.
 */
package jetbrains.youtrack.search.rest

internal val SearchSuggestionsUpdateFromClosure = SearchSuggestions::folders
