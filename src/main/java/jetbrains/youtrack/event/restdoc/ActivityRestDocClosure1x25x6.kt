package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem

/**
 * Reads removed from a VisibilityUserActivityItem; other input types throw ClassCastException.
 */
internal object ActivityRestDocClosure1x25x6 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as VisibilityUserActivityItem).removed
    }
}
