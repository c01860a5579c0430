/*
 * Turns a report's metadata into a REST bean, working out every attribute once in the constructor
 * against the current session. Ownership, pinning and lastCalculated all depend on the logged-in
 * user, so each bean reflects the user it was built for. XmlSeeAlso registers ReportWithDataBean
 * so JAXB can bind that subclass wherever a ReportBean is declared.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.dates.dateFormats
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.reports.impl.XdReport
import jetbrains.youtrack.reports.reportsCalculationService
import jetbrains.youtrack.rest.group.UserGroupRef

import kotlinx.dnq.query.firstOrNull

import org.joda.time.DateTime

@XmlRootElement(name = "report")
@XmlType(name = "ReportBean")
@XmlSeeAlso(ReportWithDataBean::class)
open class ReportBean(report: XdReport<*>) {

    @XmlAttribute(name = "id")
    val id: String = report.xdId

    @XmlAttribute(name = "name")
    val name: String? = report.name

    @XmlAttribute(name = "type")
    val type: String = report.getType()

    @XmlAttribute(name = "own")
    val own: Boolean = report.owner == xdLoggedInUser

    @XmlAttribute(name = "owner")
    val owner: String = report.owner.visibleName

    @XmlAttribute(name = "pinned")
    val pinned: Boolean = report.isPinned(xdLoggedInUser)

    /**
     * The owner's login is set to null when the anonymization service says the owner should be
     * anonymized. JAXB leaves out null attributes, so the login is then missing from the output.
     */
    @XmlAttribute(name = "ownerLogin")
    val ownerLogin = if (userAnonymizationService.shouldAnonymize(report.owner)) null else report.owner.login

    /**
     * Only the first visible-to group is exposed, and the value is null when the report has no
     * such group.
     */
    @XmlAttribute(name = "visibleTo")
    val visibleTo = report.visibleToGroups.firstOrNull()?.let(::UserGroupRef)

    @XmlAttribute(name = "invalidationInterval")
    val invalidationInterval: Long = report.invalidationInterval

    @XmlAttribute(name = "state")
    val state: String? = report.state.name

    /**
     * The time is printed with the optimal date format in the localizer's locale. It uses the time
     * zone from the general profile of the logged-in user, looked up through the null-tolerant
     * accessor.
     */
    @XmlAttribute(name = "lastCalculated")
    val lastCalculated: String = dateFormats.optimal
        .withLocale(localizer.locale)
        .print(DateTime(report.lastCalculated, userProfileService.getGeneralUserProfile(xdLoggedInUserOrNull).timeZone))

    @XmlAttribute(name = "progress")
    val progress: Int = reportsCalculationService.progressOf(report)

}
