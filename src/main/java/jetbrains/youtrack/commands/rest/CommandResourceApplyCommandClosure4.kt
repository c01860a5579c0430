/*
 * Wraps CommandLimitedVisibility.permittedUsers as a read-only property reference, which exposes
 * only a getter.
 */
package jetbrains.youtrack.commands.rest

import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to CommandLimitedVisibility.permittedUsers
internal object CommandResourceApplyCommandClosure4 : PropertyReference1Impl(CommandLimitedVisibility::class.java, "permittedUsers",
        "getPermittedUsers()Ljava/util/List;", 0) {
        /**
         * The receiver is cast first, so a mismatched type fails.
         */
        override fun get(receiver: Any?): Any? = (receiver as CommandLimitedVisibility).permittedUsers
    }
