package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

object ActivityRestDocClosure1x20x4 : (LinksActivityItem) -> Any? {
    override fun invoke(item: LinksActivityItem): Any? {
        // Exposes the item's removed issues for the documented attribute.
        return item.removed
    }
}
