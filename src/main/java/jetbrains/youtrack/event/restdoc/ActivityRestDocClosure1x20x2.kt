package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem

object ActivityRestDocClosure1x20x2 : (LinksActivityItem) -> Any? {
    override fun invoke(item: LinksActivityItem): Any? {
        // Exposes the item's target for the documented target attribute.
        return item.target
    }
}
