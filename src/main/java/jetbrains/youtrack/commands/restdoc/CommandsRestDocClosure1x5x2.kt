package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.commands.rest.ParsedCommand
import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Exposes the description string of a ParsedCommand as a read-only property reference, casting the
 * untyped receiver before reading.
 */
internal object CommandsRestDocClosure1x5x2 : PropertyReference1Impl(ParsedCommand::class.java, "description", "getDescription()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        // A receiver of any other type throws ClassCastException.
        return (receiver as ParsedCommand).description
    }
}
