package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlType

/**
 * An element of a YEnum. ktBackingElement is the property that holds the element's entity and
 * ktReceiver the object it is read from.
 */
@XmlType(name = "enumElement")
@XmlAccessorType(XmlAccessType.FIELD)
class YEnumElement : YField {
    /**
     * Copies the element into another domain, with the property that it is read from.
     */
    constructor(that: YEnumElement, domain: String?) : super(that, domain) {
        ktBackingElement = that.ktBackingElement
        ktReceiver = that.ktReceiver
    }
}
