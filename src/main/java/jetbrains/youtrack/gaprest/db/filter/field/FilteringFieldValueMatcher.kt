/*
 * Result of a pattern match: the match flag and the value it reports.
 */
package jetbrains.youtrack.gaprest.db.filter.field

data class FilteringFieldValueMatcher<Value>(val matches: Boolean, val value: Value)
