package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlID
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlTransient

import jetbrains.youtrack.core.annotations.PluginSandbox

/**
 * A type that scripts see: a primitive or a class. The name identifies it, so type references
 * point at it by name.
 */
@XmlTransient
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(value = [YPrimitiveType::class, YClazz::class])
abstract class YType(
    @XmlAttribute
    @XmlID
    @PluginSandbox
    var name: String
) {
    override fun toString() = name
}
