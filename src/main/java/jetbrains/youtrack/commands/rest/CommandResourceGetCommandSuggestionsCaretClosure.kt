/*
 * Adapts the CommandList.caret integer into a mutable property reference with a getter and setter.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.caret
internal object CommandResourceGetCommandSuggestionsCaretClosure : MutablePropertyReference1Impl(CommandList::class.java, "caret", "getCaret()I", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).caret
        /**
         * Any Number is accepted and narrowed by toInt, so 3.9 becomes 3, and a Long beyond the
         * Int range wraps.
         */
        override fun set(receiver: Any?, value: Any?) {
            (receiver as CommandList).caret = (value as Number).toInt()
        }
    }
