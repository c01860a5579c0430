/*
 * Offers the keyword "or", labelled "or operator", as a completion.
 */
package jetbrains.gap.filter.query.suggest

object OrSuggestContext : TokenSuggestContext("or", "or operator")
