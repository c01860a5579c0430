/*
 * Adapts CommandList.folders into a mutable property reference. The getter returns the list, and
 * the setter assigns a new one.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.MutablePropertyReference1Impl

// Property reference to CommandList.folders
internal object CommandResourceGetCommandSuggestionsContextClosure : MutablePropertyReference1Impl(CommandList::class.java, "folders", "getFolders()Ljava/util/List;", 0) {
        override fun get(receiver: Any?): Any? = (receiver as CommandList).folders
        override fun set(receiver: Any?, value: Any?) {
            // The unchecked cast verifies only that the value is a List, so folder element types
            // are not checked.
            @Suppress("UNCHECKED_CAST")
            (receiver as CommandList).folders = value as List<Nothing>
        }
    }
