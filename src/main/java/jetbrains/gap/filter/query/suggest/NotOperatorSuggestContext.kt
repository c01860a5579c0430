/*
 * Offers the keyword "not", labelled "not operator", as a completion.
 */
package jetbrains.gap.filter.query.suggest

object NotOperatorSuggestContext : TokenSuggestContext("not", "not operator")
