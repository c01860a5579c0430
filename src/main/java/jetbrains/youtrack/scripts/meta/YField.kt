/*
 * Describes a typed field of a scripting-API class for XML (JAXB) and JSON (Jackson) output. It
 * extends YMember with a type reference, whose type and cardinality it exposes, plus a read-only
 * flag, a database name kept out of XML and a history-tracing flag.
 */
package jetbrains.youtrack.scripts.meta

import com.fasterxml.jackson.annotation.JsonProperty

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlTransient
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.annotations.PluginSandbox

@XmlType(name = "Field")
@XmlAccessorType(XmlAccessType.FIELD)
open class YField : YMember {
    @XmlElement
    var typeRef: YTypeReference

    @Suppress("unused")
    @XmlAttribute(name = "readOnly")
    @PluginSandbox
    var isReadOnly: Boolean = false

    @XmlTransient
    var dbName: String? = null

    /**
     * Defines whether changes of the field should be traced by history
     */
    @get:JsonProperty
    var isTraceable: Boolean = true

    /**
     * Reads through typeRef on every access, so replacing typeRef changes the reported type.
     */
    @PluginSandbox
    val type: YType
        get() = typeRef.type

    /**
     * True when the referenced cardinality is multiple, as for a set-valued field.
     */
    @PluginSandbox
    val isMulti: Boolean
        get() = typeRef.cardinality.isMultiple

    constructor(name: String, domain: String, typeRef: YTypeReference) : super(name, domain) {
        this.typeRef = typeRef
    }

    /**
     * A null domain keeps the source's domain. The same typeRef instance is shared with the
     * source, not copied.
     */
    constructor(that: YField, domain: String?) : this(that.name, domain ?: that.domain, that.typeRef) {
        isIgnoreInJs = that.isIgnoreInJs
        isIgnoreInXml = that.isIgnoreInXml
        description = that.description
        isReadOnly = that.isReadOnly
        dbName = that.dbName
        since = that.since
    }
}
