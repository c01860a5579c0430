package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.ParsedCommand
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Exposes the nullable Boolean error flag of a ParsedCommand as a read-only property reference,
 * casting the untyped receiver.
 */
internal object CommandsRestDocClosure1x5x4 : PropertyReference1Impl(ParsedCommand::class.java, "error", "getError()Ljava/lang/Boolean;", 0) {
    override fun get(receiver: Any?): Any? {
        // A receiver of any other type throws ClassCastException.
        return (receiver as ParsedCommand).error
    }
}
