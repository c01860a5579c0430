package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityUserActivityItem

/**
 * Reads targetSubMember from a VisibilityUserActivityItem; other types throw ClassCastException.
 */
internal object ActivityRestDocClosure1x25x4 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as VisibilityUserActivityItem).getTargetSubMember()
    }
}
