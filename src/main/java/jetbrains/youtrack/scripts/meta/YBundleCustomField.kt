package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlIDREF
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * A custom field whose values come from a bundle.
 */
@XmlType(name = "bundleCustomField")
@XmlAccessorType(XmlAccessType.FIELD)
class YBundleCustomField(
    name: String,
    localizedName: String?,
    @XmlAttribute
    @XmlIDREF
    @PluginSandbox
    var bundle: YBundle,
    domain: String,
    id: String,
    typeRef: YTypeReference
) : YCustomField(name, localizedName, domain, id, typeRef)
