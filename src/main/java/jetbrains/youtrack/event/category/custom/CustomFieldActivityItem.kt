package jetbrains.youtrack.event.category.custom

import jetbrains.charisma.customfields.complex.common.BundleElement
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.persistence.user.User
import jetbrains.charisma.persistent.security.UserGroup
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.gaprest.impl.ActivityItemImpl
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import kotlin.reflect.KClass

/**
 * Turns a custom field change event into an activity item. For a property change, removed and
 * added are the old and new raw values. For a link change, they are lists of the removed and added
 * linked entities, each wrapped by its entity type. The optional prototype is used only to look up
 * the project's empty-value text.
 */
@RestPublic
@Suppress("unchecked_cast")
open class CustomFieldActivityItem(_event: Event? = null, private val xdPrototype: XdCustomFieldPrototype? = null) : ActivityItemImpl(_event) {

  companion object {
    /**
     * Maps an entity type name to its wrapper class, so only "User" and "UserGroup" get a
     * dedicated wrapper.
     */
    private val MAPPING: HashMap<String, KClass<out DatabaseEntity>> = hashMapOf("User" to User::class, "UserGroup" to UserGroup::class)
  }

  /**
   * For link changes, returns a list with one wrapped element per removed link, so an empty list
   * means nothing was unlinked.
   */
  override val removed: Any? get() {
    return if (event.isPropertyChange) event.oldPropertyValue else event.removedLinks.map { wrapLinkedEntity(it) }
  }

  override val added: Any? get() {
    return if (event.isPropertyChange) event.newPropertyValue else event.addedLinks.map { wrapLinkedEntity(it) }
  }

  // Users and groups are wrapped by their own entity class, any other linked value as a bundle element
  private fun wrapLinkedEntity(entity: Entity): DatabaseEntity? {
    // If the mapped wrapper yields null, the ?: still falls back to BundleElement.wrap.
    return MAPPING[entity.type]?.let { XodusDatabase.wrap(it as KClass<DatabaseEntity>, entity) } ?: BundleElement.wrap(entity)
  }

  /**
   * Null when no prototype was given or the event's project has no custom field for it.
   */
  @RestInternal
  val emptyFieldText: String?
    get() = xdPrototype?.let { getProjectCustomField(event.project, it)?.nullValueText }
}
