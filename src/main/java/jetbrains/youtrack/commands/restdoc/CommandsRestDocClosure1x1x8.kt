/*
 * Exposes the caret property of a CommandList as a mutable property reference, reading and writing
 * it through casts on an untyped receiver.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.CommandList
import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object CommandsRestDocClosure1x1x8 : MutablePropertyReference1Impl(CommandList::class.java, "caret", "getCaret()Ljava/lang/Integer;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as CommandList).caret
    }

    /**
     * Any Number is narrowed with toInt, so a Long or Double value is truncated; a receiver or
     * value of another type throws ClassCastException.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as CommandList).caret = (value as Number).toInt()
    }
}
