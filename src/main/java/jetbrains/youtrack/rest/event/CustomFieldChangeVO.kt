/*
 * Builds an XML-bound record of one custom field change, holding the removed and added value lists
 * plus the field prototype's name and its type's name, on top of what ChangeVO takes from the
 * event.
 */
package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.youtrack.api.events.Event

@XmlRootElement(name = "customField")
@XmlType(name = "CustomFieldChange")
@XmlAccessorType(XmlAccessType.FIELD)
class CustomFieldChangeVO(removedValues: List<*>? = null, addedValues: List<*>? = null, prototype: XdAbstractCustomFieldPrototype? = null, event: Event? = null) : ChangeVO(event) {

    /**
     * Omitting removedValues or addedValues throws a NullPointerException here, so both lists are
     * required despite the null defaults.
     */
    @XmlElement(name = "removed")
    val removed: List<*> = removedValues!!;

    @XmlElement(name = "added")
    val added: List<*> = addedValues!!;

    @XmlAttribute(name = "prototype")
    val prototype: String;

    @XmlAttribute(name = "type")
    val type: String;

    init {
        // A null prototype throws here; otherwise only its name and its type's name are kept.
        val p = prototype!!
        this.prototype = p.name
        this.type = p.type.name
    }

}
