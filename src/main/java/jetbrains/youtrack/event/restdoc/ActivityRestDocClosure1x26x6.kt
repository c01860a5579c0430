package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.category.custom.CustomFieldActivityItem

/**
 * Reads added from a CustomFieldActivityItem; other input types throw ClassCastException.
 */
internal object ActivityRestDocClosure1x26x6 : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return (p1 as CustomFieldActivityItem).added
    }
}
