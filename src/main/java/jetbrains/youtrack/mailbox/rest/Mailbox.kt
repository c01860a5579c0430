/*
 * Exposes a stored mail-server mailbox as a REST entity. Each property delegate reads and writes
 * the underlying XdMailbox record, and the rules are child entities of it. updateFrom copies an
 * incoming entity's values onto this one. Reading and changing a mailbox need separate admin
 * permissions, and the folder list is fetched live from the folder service.
 */
package jetbrains.youtrack.mailbox.rest

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.ssl.keystore.StorageEntry
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.string
import jetbrains.gap.resource.update
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.helpers.child_many
import jetbrains.youtrack.gaprest.db.helpers.directed
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.resource.ChildLinkSequenceResourceFactory
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.mailbox.persistence.XdMailbox
import jetbrains.youtrack.mailbox.service.folderService

open class Mailbox : DatabaseEntity() {
  override val xdEntity: XdMailbox by entityDelegate()

  var login by string()
  /**
   * The password is write-only over JSON: the ignored getter keeps it out of responses, while the
   * annotated setter still accepts it from requests.
   */
  @get:JsonIgnore
  @set:JsonProperty
  var password by string()
  var host by string()
  var protocol by directed_enum(MailProtocol::class.java)
  var exchangeCompatibilityMode by boolean()
  var port by integer()
  var sslKey by directed(StorageEntry::class.java)
  var socketTimeOut by integer()
  var connectionTimeOut by integer()
  /**
   * Rules are child entities that point back to this mailbox through MailRule::mailbox, and they
   * are served as a sub-resource by ChildLinkSequenceResourceFactory.
   */
  var rules by child_many(MailRule::class.java, MailRule::mailbox).resource(ChildLinkSequenceResourceFactory())

  /**
   * The status is a MailboxStatus wrapper built over this same stored entity on every read, so it
   * has no separate record of its own.
   */
  open val status get() = XodusDatabase.wrap(MailboxStatus::class.java, entity)

  override fun updateFrom(that: Entity) {
    super.updateFrom(that)
    // These are plain scalar fields, copied one by one with apply; the entity links below take a
    // different path.
    val simpleProps = listOf(
        Mailbox::login,
        Mailbox::password,
        Mailbox::host,
        Mailbox::exchangeCompatibilityMode,
        Mailbox::port,
        Mailbox::socketTimeOut,
        Mailbox::connectionTimeOut
    )
    for (prop in simpleProps) {
      apply(that, prop)
    }
    // Protocol and sslKey refer to other entities, so they are copied with applyLink rather than
    // apply.
    applyLink(that, Mailbox::protocol)
    applyLink(that, Mailbox::sslKey)

    // The nested status is merged field by field into the wrapper over this entity; rules are not
    // touched by updateFrom.
    update(that, Mailbox::status)
  }

  open override fun canAccess() =
      xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

  open override fun canUpdate() =
      xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

  /**
   * The folders are computed again by folderService on every access and are never cached here.
   */
  open val folders: Iterable<String> get() = folderService.getFolders(xdEntity)
}
