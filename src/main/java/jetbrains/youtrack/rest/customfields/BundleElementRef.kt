/*
 * Refers to a bundle by its name and by the URL that the old REST bundle service builds for it.
 */
package jetbrains.youtrack.rest.customfields

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute

import jetbrains.charisma.customfields.persistence.fields.XdBundle

@XmlAccessorType(XmlAccessType.FIELD)
public open class BundleElementRef(bundle: XdBundle<*>? = null) {
    @XmlAttribute(name = "name")
    public var name: String? = bundle?.name

    @XmlAttribute(name = "url")
    public val url: String? = bundle?.let { oldRestBundleService.urlOf(it).toString() }
}
