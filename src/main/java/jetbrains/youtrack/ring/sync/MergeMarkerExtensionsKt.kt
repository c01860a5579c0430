/*
 * Stores one merge action per entity in the shared mergeMarkers map, and setting a new action
 * replaces the old one. shouldBeMerged and shouldBeDeleted return false when no marker is set.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.youtrack.ring.mergeMarkers

import kotlinx.dnq.XdEntity

fun XdEntity.setMergeMarker(type: String) {
    mergeMarkers.put(this, type)
}

fun XdEntity.getMergeMarker(): String? = mergeMarkers[this]

fun XdEntity.clearMergeMarker() {
    mergeMarkers.remove(this)
}

fun XdEntity.shouldBeMerged() = "MERGE" == mergeMarkers[this]

fun XdEntity.shouldBeDeleted() = "DELETE" == mergeMarkers[this]
