package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem

object ActivityRestDocClosure1x21x2 : (TagsActivityItem) -> Any? {
    override fun invoke(item: TagsActivityItem): Any? {
        // Exposes the item's target for the documented target attribute.
        return item.target
    }
}
