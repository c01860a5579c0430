/*
 * Turns a sort pair into a FieldSort carrying the readOnly flag given at construction. Pairs
 * without a field give null.
 */
package jetbrains.youtrack.search.parser

import jetbrains.charisma.parser.search.FieldSort

internal class ParseResultUtilImplFindSortPropertiesClosure2(private val readOnly: Boolean) : (SortPairNode) -> FieldSort? {
    override fun invoke(sortPair: SortPairNode): FieldSort? {
        val theField = sortPair.field ?: return null
        // Only the first element counts, and asc is null when there is none.
        val asc = sortPair.get(d)
                .firstOrNull()
                ?.asc

        return FieldSort(theField, asc, readOnly)
    }
}
