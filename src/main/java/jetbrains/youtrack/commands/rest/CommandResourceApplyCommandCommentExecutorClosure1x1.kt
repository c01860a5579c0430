/*
 * Adapts the CommandList.usesMarkdown flag into a mutable property reference. Its get and set cast
 * the receiver to CommandList.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.usesMarkdown
internal object CommandResourceApplyCommandCommentExecutorClosure1x1 : MutablePropertyReference1Impl(CommandList::class.java, "usesMarkdown", "getUsesMarkdown()Z", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).usesMarkdown
        /**
         * The cast is to non-null Boolean, so passing null fails rather than resetting the flag.
         */
        override fun set(receiver: Any?, value: Any?) {
            (receiver as CommandList).usesMarkdown = value as Boolean
        }
    }
