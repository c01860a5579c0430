/*
 * JAXB-annotated import report root whose nullable items list carries per-item results.
 */
package jetbrains.jetpass.importing.dto.json

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

@XmlRootElement(name = "importReport")
class ImportReportJSON {
   @XmlElement
  var items: List<ItemJSON>? = null
}
