/*
 * Holds a matrix report's computed data: x and y columns, a grid of cell values kept as strings, a
 * total and per-cell query strings.
 */
package jetbrains.youtrack.reports.impl.distribution.matrix

import jetbrains.youtrack.reports.impl.distribution.ColumnJson

data class MatrixReportDataJson(
        var valueType: String = "int",
        val xcolumns: List<ColumnJson> = emptyList(),
        val ycolumns: List<ColumnJson> = emptyList(),
        val cells: Array<Array<String>> = emptyArray(),
        val total: String = "0",
        val queryStrings: Array<Array<String>> = emptyArray(),

        val xfilter: String, //e.g. Priority
        val yfilter: String, //e.g. Subsystem
        val tooBig: Boolean = false
) {
    /**
     * Indexes the grid by the x column's index first and the y column's index second; an index
     * outside the grid throws.
     */
    fun getCount(x: ColumnJson, y: ColumnJson): String = cells[x.index][y.index]
}
