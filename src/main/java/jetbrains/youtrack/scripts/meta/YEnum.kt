package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlType

/**
 * A class whose values are a fixed set of elements, each described by a YEnumElement field.
 */
@XmlType(name = "enum")
@XmlAccessorType(XmlAccessType.FIELD)
class YEnum(name: String) : YClazz(name)
