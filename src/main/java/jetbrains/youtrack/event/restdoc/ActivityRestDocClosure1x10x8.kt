/*
 * Acts as a property reference to a comment activity item's author group, whose getter signature
 * declares a UserGroup return type.
 */
package jetbrains.youtrack.event.restdoc

import jetbrains.youtrack.event.gaprest.impl.CommentActivityItem
import kotlin.jvm.internal.PropertyReference1Impl

internal object ActivityRestDocClosure1x10x8 : PropertyReference1Impl(
    CommentActivityItem::class.java, "authorGroup",
    "getAuthorGroup()Ljetbrains/charisma/persistent/security/UserGroup;", 0
) {
    /**
     * The receiver is cast, so other types throw ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as CommentActivityItem).authorGroup
}
