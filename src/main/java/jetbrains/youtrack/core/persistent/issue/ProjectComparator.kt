package jetbrains.youtrack.core.persistent.issue

import kotlinx.dnq.util.getOldValue
import kotlinx.dnq.util.hasChanges

/**
 * Compares projects by name; null projects and names come first.
 */
object ProjectComparator : Comparator<XdProject> {

    override fun compare(p1: XdProject?, p2: XdProject?): Int {
        val p1Name = getNameToCompare(p1)
        val p2Name = getNameToCompare(p2)

        // Nulls sort first; two nulls compare equal.
        if (p1Name == null) {
            return if (p2Name == null) 0 else -1
        } else if (p2Name == null) {
            return 1
        }

        // Case-sensitive natural string order, so "Zeta" sorts before "alpha".
        return p1Name.compareTo(p2Name)
    }

    /**
     * Uses the old project name if the name has uncommitted changes.
     */
    private fun getNameToCompare(p: XdProject?): String? {
        if (p == null) {
            return null
        }
        // Comparing by the last committed name keeps sort order stable while a rename is still
        // pending in the transaction.
        return if (p.hasChanges(XdProject::name)) p.getOldValue(XdProject::name) else p.name
    }
}
