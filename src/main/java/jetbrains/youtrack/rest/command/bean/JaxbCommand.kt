/*
 * Wraps a parsed ICommand as a JAXB command element carrying a description, error and delete
 * flags, and the command's quick fixes.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.commands.ICommand

import webr.framework.function.HtmlStringUtil

@XmlRootElement(name = "command")
@XmlType(name = "JaxbCommand")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbCommand {
    @XmlElement(name = "desc")
    lateinit var desc: String
    @XmlElement(name = "error")
    var error: Boolean = false
    @XmlElement(name = "isDelete")
    var isDelete: Boolean = false
    @XmlElement(name = "quickFixes")
    lateinit var quickFixes: List<CommandQuickFix>

    constructor()

    /**
     * Only this constructor fills desc and quickFixes, and the no-arg constructor leaves them for
     * JAXB to set.
     */
    constructor(command: ICommand) : this() {
        // A non-error command with an executor is described by the executor's presentation, or an
        // empty string if that is null; otherwise the command text goes through
        // HtmlStringUtil.html.
        desc = if (!command.isError && command.commandExecutor != null) {
            command.commandExecutor!!.presentation ?: ""
        } else {
            HtmlStringUtil.html(command.text)
        }
        error = command.isError
        isDelete = command.isDelete
        quickFixes = command.quickFixes.toList()
    }
}
