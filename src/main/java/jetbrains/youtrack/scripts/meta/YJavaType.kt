package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlTransient
import javax.xml.bind.annotation.XmlType

/**
 * A primitive type backed by a Java class of its own rather than one of the primitive type names.
 */
@XmlType(name = "javaType")
@XmlAccessorType(XmlAccessType.FIELD)
class YJavaType(name: String, @XmlTransient private val backingClass: Class<*>) : YPrimitiveType(name) {
    override fun getTypeClass(): Class<*>? = backingClass
}
