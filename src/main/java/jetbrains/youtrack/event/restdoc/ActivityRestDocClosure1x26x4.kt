package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.category.custom.CustomFieldActivityItem

/**
 * Reads removed from a CustomFieldActivityItem; other input types throw ClassCastException.
 */
internal object ActivityRestDocClosure1x26x4 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as CustomFieldActivityItem).removed
    }
}
