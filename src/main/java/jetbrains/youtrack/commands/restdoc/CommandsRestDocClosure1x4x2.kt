package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.CommandLimitedVisibility
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Exposes the permittedGroups list of a CommandLimitedVisibility as a read-only property
 * reference, casting the untyped receiver before reading.
 */
internal object CommandsRestDocClosure1x4x2 : PropertyReference1Impl(CommandLimitedVisibility::class.java, "permittedGroups", "getPermittedGroups()Ljava/util/List;", 0) {
    override fun get(receiver: Any?): Any? {
        // A receiver of any other type throws ClassCastException.
        return (receiver as CommandLimitedVisibility).permittedGroups
    }
}
