package jetbrains.gap.filter.query.suggest

/**
 * Offers a comma for one more value.
 */
open class CommaOperatorSuggestContext : TokenSuggestContext(",", "one more value", "")
