/*
 * Holds display settings for one chart series as a JAXB settings element: an optional name plus
 * integer color and bar values.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

/**
 * Every property defaults to null, so a bean built with no arguments serializes as an empty
 * settings element.
 */
@XmlRootElement(name = "settings")
@XmlType(name = "SeriesSettingsBean")
class SeriesSettingsBean(@XmlElement(name = "name")
                         val name: String? = null,
                         @XmlElement(name = "color")
                         val color: Int? = null,
                         @XmlElement(name = "bar")
                         val bar: Int? = null)
