/*
 * Orders report lines by issue id, first by project prefix as text, then by issue number as a
 * number, so "A-9" sorts before "A-10".
 */
package jetbrains.youtrack.reports.impl.time.simple

internal object IssueBasedLineComparator : Comparator<TimeReportLineView> {
    /**
     * Null lines sort as an empty prefix with number 0, which puts them before any line with a
     * non-empty prefix.
     */
    val nullPair = "" to 0L

    override fun compare(line1: TimeReportLineView?, line2: TimeReportLineView?): Int {
        val (l1, l2) = sortedBy(line1) to sortedBy(line2)
        val result = l1.first.compareTo(l2.first)
        return if (result != 0) result else l1.second.compareTo(l2.second)
    }

    // Orders by project prefix of the issue id, then by its numeric part
    private fun sortedBy(line: TimeReportLineView?) =
            if (line == null) nullPair
            else {
                val cols = line.issueId!!.split('-')
                cols[0] to cols[1].toLong()
            }
}
