/*
 * Combines a JaxbUnderline and a JaxbSuggest into one underlineAndSuggest element. This mirrors
 * JaxbStyledUnderlineAndSuggest for unstyled Range highlights.
 */
package jetbrains.youtrack.rest.search

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.restInternal.JaxbSuggest

@XmlRootElement(name = "underlineAndSuggest")
@XmlType(name = "JaxbUnderlineAndSuggest")
@XmlAccessorType(XmlAccessType.FIELD)
class JaxbUnderlineAndSuggest {
    @XmlElement(name = "underline")
    lateinit var underline: JaxbUnderline

    @XmlElement(name = "suggest")
    lateinit var suggest: JaxbSuggest

    /**
     * Both lateinit fields remain unset until assigned, so reading them earlier throws.
     */
    constructor() {}

    constructor(underline: JaxbUnderline, suggest: JaxbSuggest) : this() {
        this.underline = underline
        this.suggest = suggest
    }
}
