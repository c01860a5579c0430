/*
 * Orders nullable version strings by comparing their parsed Version values.
 */
package jetbrains.youtrack.core.comparators

object SemVerComparator : Comparator<String?> {
    override fun compare(o1: String?, o2: String?) = asVersion(o1).compareTo(asVersion(o2))
}
