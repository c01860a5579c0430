/*
 * Splits cell text into lines and reports height as the line count and width as the longest line
 * length; null text gives zero lines.
 */
package jetbrains.youtrack.notifications.util

import java.util.regex.Pattern

class TableCell(multilineText: String?) {
    private val myLines = if (multilineText != null) LINE_END.split(multilineText) else NO_LINES
    private var myWidth = -1

    val width: Int
        get() {
            // The width is computed once and cached; -1 means it has not been computed yet.
            if (myWidth == -1) {
                myWidth = 0
                for (myLine in myLines) {
                    val lineLength = myLine.length
                    myWidth = Math.max(myWidth, lineLength)
                }
            }
            return myWidth
        }

    val height: Int
        get() = myLines.size

    fun getLine(line: Int): String {
        return myLines[line]
    }

    companion object {
        /**
         * A run such as \r\n\n counts as one break, so blank lines inside the text are dropped.
         */
        private val LINE_END = Pattern.compile("[\\n\\r]+")
        private val NO_LINES = arrayOfNulls<String>(0) as Array<String>
    }
}
