/*
 * JAXB-mapped product entry in the update feed, holding a name, a list of code elements and its
 * channels.
 */
package jetbrains.youtrack.maintenance.updates

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.config.centralManager

@XmlRootElement(name = "product")
@XmlType(name = "Product")
@XmlAccessorType(XmlAccessType.FIELD)
class Product {

    @XmlAttribute(name = "name")
    var name: String = centralManager.applicationName

    @XmlElement(name = "code")
    var code: MutableList<String> = arrayListOf("JT")

    @XmlElement(name = "channel")
    var channel: MutableList<Channel> = arrayListOf()
}
