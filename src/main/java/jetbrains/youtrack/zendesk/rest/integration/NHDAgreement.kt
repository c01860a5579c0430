/*
 * Builds the agreement payload that NHDRest sends as a PUT body, copying each value from the given
 * XdAgreement at construction. With no agreement every field stays null, and Kotlin's all-default
 * parameter also yields the no-argument constructor that JAXB binding needs. The status is written
 * as the enum constant name lowercased under Locale.ROOT, so the default locale cannot change it.
 */
package jetbrains.youtrack.zendesk.rest.integration

import java.util.Locale

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.zendesk.persistent.XdAgreement

@XmlRootElement(name = "agreement")
@XmlType(name = "NHDAgreement")
class NHDAgreement(private val agreement: XdAgreement? = null) {

  @field:XmlElement(name = "uuid")
  var uuid = agreement?.uuid

  @field:XmlElement(name = "name")
  var name = agreement?.name

  @field:XmlElement(name = "receiver_url")
  var receiver_url = agreement?.receiverUrl

  @field:XmlElement(name = "sender_url")
  var sender_url = agreement?.senderUrl

  @field:XmlElement(name = "access_key")
  var access_key = agreement?.accessKey

  @field:XmlElement(name = "status")
  var status = agreement?.status?.name?.toLowerCase(Locale.ROOT)

  @field:XmlElement(name = "sync_tags")
  var sync_tags = agreement?.syncTags

  @field:XmlElement(name = "allows_public_comments")
  var allows_public_comments = agreement?.allowsPublicComments

  @field:XmlElement(name = "sync_custom_fields")
  var sync_custom_fields = agreement?.syncCustomFields

  /**
   * Nothing here fills this in, so it stays null unless a caller sets it.
   */
  @field:XmlElement(name = "current_actor")
  var current_actor: NHDUser? = null

}
