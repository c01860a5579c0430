/*
 * Classifies issue events that change links, wraps them in link proxy events and builds link
 * activity items. match accepts an event only when the entity mixin agrees and the member name
 * starts with "$l". getField then maps that member name through the link-association cache to a
 * directed link prototype, takes the role name for its direction and looks up the link filter
 * field for that role. A member name the cache does not know yields a null field.
 */
package jetbrains.youtrack.event.category.issue

import jetbrains.charisma.links.findLinkFilterField
import jetbrains.charisma.persistent.linkAssociationsCache
import jetbrains.charisma.persistent.link.DirectedLinkPrototype
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.event.category.EntityEventCategoryMixin
import jetbrains.youtrack.event.gaprest.impl.LinksActivityItem
import jetbrains.youtrack.event.security.LinksProxyEvent
import org.springframework.stereotype.Component

@RestPublic
@Component
public class LinksCategory : AbstractEventCategory("LINKS"), EntityEventCategoryMixin, IssueCategoryMixin {
  /**
   * The null check runs before the cast thanks to short-circuiting, so an event without a member
   * name fails the match instead of throwing.
   */
  override fun match(e: Event): Boolean {
    return super<EntityEventCategoryMixin>.match(e) &&
           e.memberName != null &&
           isValidMemberName(e.memberName as String)
  }

  override fun createProxyEvent(e: Event): LinksProxyEvent {
    return LinksProxyEvent(e, this)
  }

  override fun getField(e: Event): IField? {
    // When the cache has no association for the member name, the elvis returns null and no filter
    // field is looked up.
    val linkDirection: DirectedLinkPrototype  = this.getLinkDirection(e) ?: return null
    return findLinkFilterField(getRoleName(linkDirection))
  }

  fun getLinkDirection(event: Event): DirectedLinkPrototype? {
    // The associations map for both directions is keyed by member name; a name missing from it
    // gives null.
    val associations = linkAssociationsCache.getAssociations(LinkDirection.BOTH)
    return associations.get(event.memberName)
  }

  fun getRoleName(direction: DirectedLinkPrototype): String {
     // The prototype holds a role name per side, and getOutward picks which side's name is
     // returned.
     return direction.getPrototype().getRoleName(direction.getOutward())
  }

  override fun createActivity(e: Event): LinksActivityItem {
    return LinksActivityItem(e)
  }

  companion object {
    // link members are named with the "$l" prefix
    internal fun isValidMemberName(name: String): Boolean {
      return name.startsWith("\$l")
    }
  }
}
