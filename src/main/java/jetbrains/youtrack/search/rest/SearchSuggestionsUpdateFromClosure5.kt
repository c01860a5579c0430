/*
 * Holds a package-internal reference to SearchSuggestions' caret member.
 */
package jetbrains.youtrack.search.rest

internal val SearchSuggestionsUpdateFromClosure5 = SearchSuggestions::caret
