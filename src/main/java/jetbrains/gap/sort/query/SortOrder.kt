/*
 * Sort directions with their query keyword. DEFAULT marks an entry without ASC or DESC.
 */
package jetbrains.gap.sort.query

enum class SortOrder(val orderName : String) {
    ASCENDING("asc"),
    DESCENDING("desc"),
    DEFAULT("")
}
