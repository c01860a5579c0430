/*
 * A date-parser node that accepts one separator character and passes control to the next node. The
 * separator text comes from a lambda, so it is read again on each step. A node counts as final
 * either through a fixed flag or through a condition on the date parsed so far.
 */
package jetbrains.youtrack.search.date

class Separator private constructor(
        private val next: DateNode,
        private val separator: () -> String,
        private val isFinal: Boolean = false,
        private val finalCondition: ((DateLiteral) -> Boolean)? = null,
        suggestionFormat: (DateLiteral) -> String,
        formatPresentation: (DateLiteral) -> String,
        time: Boolean
) : DateNode(suggestionFormat, formatPresentation, time) {
    constructor(next: DateNode, separator: () -> String, isFinal: Boolean, suggestionFormat: (DateLiteral) -> String,
                formatPresentation: (DateLiteral) -> String, time: Boolean
    ) : this(next, separator, isFinal, null, suggestionFormat, formatPresentation, time)

    constructor(next: DateNode, separator: () -> String, finalCondition: ((DateLiteral) -> Boolean)?,
                suggestionFormat: (DateLiteral) -> String,
                formatPresentation: (DateLiteral) -> String, time: Boolean
    ) : this(next, separator, false, finalCondition, suggestionFormat, formatPresentation, time)

    override fun step(c: Char, date: DateLiteral): DateNode? {
        // Only the first character of the separator text is compared, and case is ignored. Any
        // other character returns null, which ends this path.
        return if (Character.toLowerCase(separator()[0]) == Character.toLowerCase(c)) next else null
    }

    override fun isFinal(data: DateLiteral): Boolean {
        // A null condition counts as false, which leaves the fixed flag to decide.
        return finalCondition?.invoke(data) == true || isFinal;
    }
}
