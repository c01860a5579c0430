/*
 * Wraps CommandLimitedVisibility.permittedGroups as a read-only property reference. Its getter
 * casts the receiver and returns the list.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to CommandLimitedVisibility.permittedGroups
internal object CommandResourceApplyCommandClosure3 : PropertyReference1Impl(CommandLimitedVisibility::class.java, "permittedGroups",
        "getPermittedGroups()Ljava/util/List;", 0) {
        /**
         * A receiver that is not a CommandLimitedVisibility fails the cast.
         */
        override fun get(receiver: Any?): Any? = (receiver as CommandLimitedVisibility).permittedGroups
    }
