/*
 * JAXB root element wrapping the feed's product list; each product XML element becomes one entry,
 * and an absent list stays empty.
 */
package jetbrains.youtrack.maintenance.updates

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "products")
@XmlType(name = "Products")
@XmlAccessorType(XmlAccessType.FIELD)
class Products {

    @XmlElement(name = "product")
    var product: MutableList<Product> = arrayListOf()
}
