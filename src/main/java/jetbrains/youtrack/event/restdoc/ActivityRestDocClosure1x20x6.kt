package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

object ActivityRestDocClosure1x20x6 : (LinksActivityItem) -> Any? {
    override fun invoke(item: LinksActivityItem): Any? {
        // Exposes the item's added issues for the documented attribute.
        return item.added
    }
}
