/*
 * Exposes the Boolean Sprint.archived as a mutable property object that reads or assigns it on a
 * Sprint receiver.
 */
package jetbrains.youtrack.agile.restdoc

import jetbrains.youtrack.agile.sprint.Sprint
import kotlin.jvm.internal.MutablePropertyReference1Impl

// Unbound reference to Sprint::archived
internal object AgileRestDocClosure1x4x12 : MutablePropertyReference1Impl(
    Sprint::class.java, "archived", "getArchived()Z", 0
) {
    /**
     * A non-Sprint receiver makes the cast throw.
     */
    override fun get(receiver: Any?): Any? = (receiver as Sprint).archived

    /**
     * The cast is to non-null Boolean, so a null value throws.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as Sprint).archived = value as Boolean
    }
}
