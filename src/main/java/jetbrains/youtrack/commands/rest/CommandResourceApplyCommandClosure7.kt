/*
 * Adapts CommandList.issues into a mutable property reference. The getter returns the list, and
 * the setter replaces it.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.issues
internal object CommandResourceApplyCommandClosure7 : MutablePropertyReference1Impl(CommandList::class.java, "issues", "getIssues()Ljava/util/List;", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).issues
        override fun set(receiver: Any?, value: Any?) {
            // The cast checks only that the value is a List, so element types go unverified here.
            @Suppress("UNCHECKED_CAST")
            (receiver as CommandList).issues = value as List<Nothing>
        }
    }
