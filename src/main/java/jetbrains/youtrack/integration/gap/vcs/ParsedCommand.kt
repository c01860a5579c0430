/*
 * Exposes a parsed command's span and error status as a REST entity of type VcsCommand, read from
 * the wrapped CommandExecutionInfo; built without one, any property read throws.
 */
package jetbrains.youtrack.integration.gap.vcs

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.pojo.CustomTypeId
import jetbrains.youtrack.integration.service.misc.CommandExecutionInfo

@CustomTypeId(id = "VcsCommand")
open class ParsedCommand(private val _info: CommandExecutionInfo? = null) : Entity() {
    private val info: CommandExecutionInfo
        get() = _info ?: throw RuntimeException("Trial to access property \"info\" in ${this.javaClass}")

    /**
     * Joins start and end, so a command spanning 3 to 10 gets the id "3:10".
     */
    override val id: String
        get() {
            return "${info.start}:${info.end}"
        }
    open val start: Int
        get() = info.start
    open val end: Int
        get() = info.end
    open val hasError: Boolean
        get() = info.isError
    open val errorText: String?
        get() = info.errorText

    override fun canAccess(): Boolean = true
}
