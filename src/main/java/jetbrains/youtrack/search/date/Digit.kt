/*
 * One state of a date-parsing automaton: it consumes one digit character, stores it in the
 * literal, and moves to the next node if the value check passes.
 */
package jetbrains.youtrack.search.date

class Digit(private val next: DateNode,
            private val dataIndex:Int,
            private val min: Int, private val max: Int,
            private val checkValue: ((DateLiteral) -> Boolean)?,
            suggestionFormat: ((DateLiteral) -> String),
            formatPresentation: ((DateLiteral) -> String)) : DateNode(suggestionFormat, formatPresentation, dataIndex >= 8){
    override fun step(c: Char, d: DateLiteral): DateNode? {
        // accept only digit characters between min and max
        if (c.toInt() !in 48+min..48+max) return null
        // Subtracting 48, the code of '0', turns for example '7' into 7.
        val digit = c.toInt()-48
        d.setDigit(dataIndex, digit)
        // A null checkValue accepts any digit in range. On failure, null is returned, but the
        // digit is already written into d.
        if (checkValue == null || checkValue.invoke(d)) {
            return next
        }
        return null
    }
}
