package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.VisibilityGroupActivityItem

/**
 * Reads added from a VisibilityGroupActivityItem; any other input type throws ClassCastException.
 */
internal object ActivityRestDocClosure1x24x8 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as VisibilityGroupActivityItem).added
    }
}
