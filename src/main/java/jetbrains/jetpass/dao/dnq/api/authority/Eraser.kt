/*
 * Rewrites recorded field changes so that values of selected fields are replaced, and applies the
 * same rule inside nested aggregation changes.
 */
package jetbrains.jetpass.dao.dnq.api.authority

import jetbrains.jetpass.userManagement.persistence.event.change.AggregationChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData

/**
 * Top-level field names whose values get replaced, plus one nested eraser for each aggregation
 * field name.
 */
internal class Eraser(val erasedValues: Set<String>, val nestedErasers: Map<String, Eraser>) {
    fun erase(change: FieldChangeData, eraseValue: (value: Comparable<*>) -> Comparable<*>): FieldChangeData =
            if (change is AggregationChangeData && nestedErasers.containsKey(change.fieldName)) {
                change.eraseNested(eraseValue)
            } else {
                if (erasedValues.contains(change.fieldName)) change.erase(eraseValue) else change
            }

    /**
     * Builds a copy with the same name, target and type, and returns the change unchanged when no
     * nested eraser exists.
     */
    fun AggregationChangeData.eraseNested(eraseValue: (value: Comparable<*>) -> Comparable<*>): AggregationChangeData =
            let { aggr ->
                nestedErasers[aggr.fieldName]?.let { nestedEraser ->
                    AggregationChangeData(aggr.fieldName, aggr.targetID, aggr.fieldType, aggr.children.map {
                        // Recursion goes as deep as the nested erasers go.
                        nestedEraser.erase(it, eraseValue)
                    })
                }
            } ?: this
}
