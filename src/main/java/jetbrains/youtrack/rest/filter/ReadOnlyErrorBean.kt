/*
 * XML error body for read-only mode, filled with the mapper's error code and localized message.
 */
package jetbrains.youtrack.rest.filter

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

@XmlRootElement(name = "error")
class ReadOnlyErrorBean {
  @XmlElement
  var error = ReadOnlyExceptionMapper.ERROR;

  @XmlElement
  var error_description = ReadOnlyExceptionMapper.getMessage();
}
