/*
 * Acts as a property reference to a comment activity item's target; its getter signature declares
 * an Entity return type.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentActivityItem
import kotlin.jvm.internal.PropertyReference1Impl

internal object ActivityRestDocClosure1x10x2 : PropertyReference1Impl(
    CommentActivityItem::class.java, "target", "getTarget()Ljetbrains/gap/resource/Entity;", 0
) {
    /**
     * The receiver is cast, so any other type throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as CommentActivityItem).target
}
