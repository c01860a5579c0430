/*
 * Acts as a property reference to a comment activity item's removed comments, with a
 * java.util.List getter signature.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentActivityItem
import kotlin.jvm.internal.PropertyReference1Impl

internal object ActivityRestDocClosure1x10x4 : PropertyReference1Impl(
    CommentActivityItem::class.java, "removed", "getRemoved()Ljava/util/List;", 0
) {
    /**
     * The cast makes a receiver of another type throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as CommentActivityItem).removed
}
