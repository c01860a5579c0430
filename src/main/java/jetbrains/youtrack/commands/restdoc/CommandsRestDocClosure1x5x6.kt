package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.ParsedCommand
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Exposes the nullable Boolean delete flag of a ParsedCommand as a read-only property reference,
 * casting the untyped receiver.
 */
internal object CommandsRestDocClosure1x5x6 : PropertyReference1Impl(ParsedCommand::class.java, "delete", "getDelete()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        // A receiver of any other type throws ClassCastException.
        return (receiver as ParsedCommand).delete
    }
}
