/*
 * Maps a persisted issue work item into a JAXB workItem bean, filling every field from the
 * optional entity in the constructor and leaving all of them null without one. The work date is
 * shifted from UTC into the time zone of the current user's profile before it is stored. The
 * created and updated timestamps are copied unchanged.
 */
package jetbrains.youtrack.rest.timetracking.pojo

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.rest.timetracking.oldRestURL
import jetbrains.youtrack.rest.user.beans.UserRef
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem

import org.joda.time.DateTimeZone

@XmlRootElement(name = "workItem")
@XmlType(name = "WorkItem")
@XmlAccessorType(XmlAccessType.FIELD)
class WorkItem(workItem: XdIssueWorkItem? = null) {
    @field:XmlAttribute(name = "url")
    var url: String? = workItem?.let { it.oldRestURL.toString() }

    @field:XmlElement(name = "id")
    var id: String? = workItem?.entity?.toIdString()

    @field:XmlElement(name = "date")
    var date: Long? = toUserTimezone(workItem?.date)

    @field:XmlElement(name = "created")
    var created: Long? = workItem?.created

    @field:XmlElement(name = "updated")
    var updated: Long? = workItem?.updated

    @field:XmlElement(name = "duration")
    var duration: Int? = workItem?.duration

    @field:XmlElement(name = "description")
    var description: String? = workItem?.description

    /**
     * When the anonymization service says this author should be anonymized, the author is left out
     * entirely rather than replaced.
     */
    @field:XmlElement(name = "author")
    var author: UserRef? = workItem?.author?.takeIf { !userAnonymizationService.shouldAnonymize(it) }?.let { UserRef(it) }

    @field:XmlElement(name = "worktype")
    var worktype: WorkItemType? = workItem?.type?.let { WorkItemType(it) }

    /**
     * Returns null for a null timestamp. Otherwise it passes the logged-in user, which may be
     * null, to the profile service and shifts the instant from UTC into that profile's zone. It is
     * called from a property initializer, so it runs during construction.
     */
    private fun toUserTimezone(timestamp: Long?): Long? {
        if (timestamp == null) {
            return null
        }

        val timezone: DateTimeZone = userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone
        return jetbrains.youtrack.api.dates.shiftTimeToZone(timestamp, DateTimeZone.UTC, timezone)
    }
}
