/*
 * Pairs a styled underline with a JaxbSuggest under one underlineAndSuggest root. This lets a
 * single response carry both the highlighting and the suggestions.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.restInternal.JaxbSuggest

@XmlRootElement(name = "underlineAndSuggest")
@XmlType(name = "JaxbStyledUnderlineAndSuggest")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbStyledUnderlineAndSuggest {
    @XmlElement(name = "underline")
    lateinit var underline: JaxbStyledUnderline

    @XmlElement(name = "suggest")
    lateinit var suggest: JaxbSuggest

    /**
     * Neither field is set here, so both must be assigned before being read.
     */
    constructor() {}

    constructor(underline: JaxbStyledUnderline, suggest: JaxbSuggest) : this() {
        // The objects passed in are stored by reference and are not copied.
        this.underline = underline
        this.suggest = suggest
    }
}
