/*
 * Wraps a CommandQuickFix as a REST singleton entity. The message fields are read from the wrapped
 * fix, and summary is a separate settable value of type T.
 */
package jetbrains.youtrack.commands.rest

import com.fasterxml.jackson.annotation.JsonIgnore

import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.gaprest.util.SingletonEntity

@Suppress("unused")
open class ParsedCommandQuickFix<T>(@get:JsonIgnore val commandQuickFix: CommandQuickFix? = null) : SingletonEntity() {
    /**
     * Both message fields become null when no quick fix is wrapped.
     */
    open val message: String? by readOnlyDelegate { commandQuickFix?.message }
    open val buttonMessage: String? by readOnlyDelegate { commandQuickFix?.buttonMessage }
    /**
     * This value comes from nullableDelegate, not from commandQuickFix, so callers must set it
     * themselves.
     */
    open var summary: T? by nullableDelegate()
    override fun canAccess(): Boolean = true
}
