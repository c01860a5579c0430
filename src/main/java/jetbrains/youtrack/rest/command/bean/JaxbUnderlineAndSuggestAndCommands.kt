/*
 * Combines an underline result, a suggestion result and a command list into one JAXB root named
 * underlineAndSuggest, with each part written as its own child element.
 */
package jetbrains.youtrack.rest.command.bean

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.rest.search.JaxbUnderline
import jetbrains.youtrack.restInternal.JaxbSuggest

@XmlRootElement(name = "underlineAndSuggest")
@XmlType(name = "JaxbUnderlineAndSuggestAndCommands")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbUnderlineAndSuggestAndCommands {
    @XmlElement(name = "underline")
    lateinit var underline: JaxbUnderline
    @XmlElement(name = "suggest")
    lateinit var suggest: JaxbSuggest
    @XmlElement(name = "commands")
    lateinit var commands: JaxbCommands

    constructor()

    /**
     * Stores the three given beans as they are, with no conversion; the no-arg constructor leaves
     * all three unset for JAXB, and reading one before it is set throws.
     */
    constructor(underline: JaxbUnderline, suggest: JaxbSuggest, commands: JaxbCommands) : this() {
        this.underline = underline
        this.suggest = suggest
        this.commands = commands
    }
}
