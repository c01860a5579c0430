package jetbrains.youtrack.search.date

/**
 * The node after the last digit of the seconds: it takes no more characters, and a date that
 * reaches it is complete.
 */
class End(suggestionFormat: (DateLiteral) -> String, formatPresentation: (DateLiteral) -> String) :
        DateNode(suggestionFormat, formatPresentation, true) {
    override fun step(c: Char, date: DateLiteral): DateNode? = null

    override fun isFinal(data: DateLiteral): Boolean = true
}
