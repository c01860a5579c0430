/*
 * Turns one work-item event into an XML change record with a removed list and an added list. The
 * constructor passes the event to ChangeVO, then fills removed from a REMOVE event's target and
 * added from an ADD event's target. The other list is built from an empty query, so it ends up
 * empty rather than null. The two fields are marshalled directly through field access.
 */
package jetbrains.youtrack.rest.event.marshaller

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.timetracking.pojo.WorkItem
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

import kotlinx.dnq.toXd
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.queryOf

@XmlRootElement(name = "linkChange")
@XmlType(name = "WorkItemsChange")
@XmlAccessorType(value = XmlAccessType.FIELD)
class WorkItemsChangeVO : ChangeVO {
  @field:XmlElement(name = "removed")
  var removed: List<WorkItem>? = null

  @field:XmlElement(name = "added")
  var added: List<WorkItem>? = null

  @JvmOverloads constructor(e: Event? = null) : super(e) {
    this.removed = removedOf(e!!)
    this.added = addedOf(e)
  }

  private fun removedOf(e: Event): List<WorkItem> {
    val query: XdQuery<XdIssueWorkItem>
    if (e.type == XdEventType.REMOVE) {
      query = XdIssueWorkItem.queryOf(e.target.toXd<XdIssueWorkItem>())
    } else {
      query = XdIssueWorkItem.emptyQuery()
    }
    // The query holds only the event target, so the list has one WorkItem for a matching event
    // type and none otherwise.
    return query.asSequence().map({ WorkItem(it) }).toList()
  }

  private fun addedOf(e: Event): List<WorkItem> {
    val query: XdQuery<XdIssueWorkItem>
    if (e.type == XdEventType.ADD) {
      query = XdIssueWorkItem.queryOf(e.target.toXd<XdIssueWorkItem>())
    } else {
      query = XdIssueWorkItem.emptyQuery()
    }
    // Same shape as removedOf, keyed on ADD instead of REMOVE.
    return query.asSequence().map({ WorkItem(it) }).toList()
  }
}
