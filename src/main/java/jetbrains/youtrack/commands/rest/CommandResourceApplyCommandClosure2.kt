/*
 * Adapts CommandList.visibility into a reflective mutable property reference object. Get and set
 * both cast the receiver to CommandList, so any other receiver fails with a ClassCastException.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.visibility
internal object CommandResourceApplyCommandClosure2 : MutablePropertyReference1Impl(CommandList::class.java, "visibility",
        "getVisibility()Ljetbrains/youtrack/commands/rest/CommandVisibility;", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).visibility
        /**
         * The value is cast to non-null CommandVisibility, so passing null fails instead of
         * clearing the field.
         */
        override fun set(receiver: Any?, value: Any?) {
            (receiver as CommandList).visibility = value as CommandVisibility
        }
    }
