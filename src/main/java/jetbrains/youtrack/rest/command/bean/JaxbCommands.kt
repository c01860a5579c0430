/*
 * Serializes a sequence of ICommand as a commands root with one command element per entry, each
 * converted through JaxbCommand in iteration order; an empty input gives an empty list.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.commands.ICommand

@XmlRootElement(name = "commands")
@XmlType(name = "JaxbCommands")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbCommands {
    @XmlElement(name = "command")
    lateinit var command: List<JaxbCommand>

    constructor()

    constructor(command: Iterable<ICommand>) : this() {
        this.command = command.map { JaxbCommand(it) }
    }
}
