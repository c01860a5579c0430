package jetbrains.gap.filter.query.suggest

/**
 * Offers a pair of parentheses with the caret between them.
 */
object ParenSuggestContext : TokenSuggestContext("(", "parentheses", ")", 0)
