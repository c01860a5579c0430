/*
 * Describes one issue attachment in a shared comment by its download URL from fileUrl and its file
 * name; both are null without an attachment.
 */
package jetbrains.youtrack.zendesk.rest.integration

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.main.fileUrl
import jetbrains.youtrack.persistent.XdIssueAttachment

@XmlRootElement(name = "attchment")
@XmlType(name = "NHDAttachment")
class NHDAttachment(attachment: XdIssueAttachment? = null) {

  @field:XmlElement(name = "url")
  var url = attachment?.fileUrl()

  @field:XmlElement(name = "filename")
  var filename = attachment?.name

}
