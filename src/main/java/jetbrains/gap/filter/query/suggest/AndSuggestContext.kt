/*
 * Offers the keyword "and", labelled "and operator", as a completion.
 */
package jetbrains.gap.filter.query.suggest

object AndSuggestContext : TokenSuggestContext("and", "and operator")
