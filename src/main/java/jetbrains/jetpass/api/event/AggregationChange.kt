/*
 * A change to a field that groups further child changes.
 */
package jetbrains.jetpass.api.event

interface AggregationChange : Change {
    val childChanges: Iterable<@JvmWildcard Change>?
}
