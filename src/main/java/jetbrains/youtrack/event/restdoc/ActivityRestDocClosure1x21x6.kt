package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.TagsActivityItem

object ActivityRestDocClosure1x21x6 : (TagsActivityItem) -> Any? {
    override fun invoke(item: TagsActivityItem): Any? {
        // Exposes the item's added tags for the documented attribute.
        return item.added
    }
}
