package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * A project custom field as scripts see it: its name, the name shown to users, the id of its
 * prototype and the type of its values.
 */
@XmlType(name = "customField")
@XmlAccessorType(XmlAccessType.FIELD)
open class YCustomField(
    name: String,
    @XmlAttribute
    @PluginSandbox
    var localizedName: String?,
    domain: String,
    @XmlAttribute
    var id: String,
    typeRef: YTypeReference
) : YField(name, domain, typeRef)
