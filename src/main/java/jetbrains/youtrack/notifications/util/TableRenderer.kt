/*
 * Converts a parsed HTML table into plain-text lines. The constructor turns the inner HTML of each
 * row's data and header cells into text through util. print then writes each row as many lines as
 * its tallest cell, putting a space after every column's line and ending each line with the
 * platform line separator. Write errors are logged and skipped, so the output can be partial.
 */
package jetbrains.youtrack.notifications.util

import java.io.IOException
import mu.KLogging
import org.htmlparser.tags.CompositeTag
import org.htmlparser.tags.TableColumn
import org.htmlparser.tags.TableHeader
import org.htmlparser.tags.TableRow
import org.htmlparser.tags.TableTag

class TableRenderer (private val util: PlainTextUtil, tableTag: TableTag) {
    /**
     * One list per table row, in document order. A row with no cells stays an empty list, has
     * height 0 and prints no lines.
     */
    private val myRows = ArrayList<List<TableCell>>()

    init {
        for (tableRow in tableTag.rows) {
            val row = ArrayList<TableCell>()
            myRows.add(row)
            for (node in tableRow.childrenAsNodeArray) {
                if (node is TableColumn || node is TableHeader) {
                    val compositeTag = node as CompositeTag
                    val cell = TableCell(util.toPlainText(compositeTag.childrenHTML))
                    row.add(cell)
                }
            }
        }
    }

    fun print(appendable: Appendable) {
        // This is the largest cell count of any row, computed once per print. With rows of 2 and 3
        // cells it is 3, and the 2-cell row gets a null third cell that prints only its separator.
        val columnCount = columnCount

        for (row in myRows) {
            val rowHeight = getHeight(row)
            for (line in 0 until rowHeight) {
                // Rows shorter than the widest one get empty cells
                (0 until columnCount)
                        .map { if (it < row.size) row[it] else null }
                        .forEach {
                            printLine(appendable, it, line)
                            printColumnSeparator(appendable)
                        }
                printRowSeparator(appendable)
            }
        }
    }

    private fun getHeight(row: List<TableCell>): Int {
        val maxByOrNull = row.maxByOrNull { it.height }

        return if (maxByOrNull == null) 0 else maxByOrNull.height
    }

    private val columnCount: Int
        get() {
            val maxByOrNull = myRows.maxByOrNull { it.size }

            return if (maxByOrNull == null) 0 else maxByOrNull.size
        }

    private fun printLine(appendable: Appendable, tableCell: TableCell?, lineNumber: Int) {
        try {
            if (tableCell != null && lineNumber < tableCell.height) {
                appendable.append(tableCell.getLine(lineNumber))
            }
        } catch (e: IOException) {
            logger.error(e) { "Can't append line" }
        }

    }

    private fun printColumnSeparator(appendable: Appendable) {
        try {
            appendable.append(COLUMN_SEPARATOR)
        } catch (e: IOException) {
            logger.error(e) { "Can't append column separator" }
        }

    }

    private fun printRowSeparator(appendable: Appendable) {
        try {
            // Formatting %n yields the platform line separator.
            val s = String.format(ROW_SEPARATOR)
            appendable.append(s)
        } catch (e: IOException) {
            logger.error(e) { "Can't append column separator" }
        }

    }

    companion object : KLogging() {
        private const val COLUMN_SEPARATOR = " "

        private const val ROW_SEPARATOR = "%n"
    }
}
