/*
 * Gives a short form of a report with the same identifying attributes as ReportBean under a
 * timeReport root. It leaves out visibility, state, timing and progress. Own and pinned are worked
 * out against the logged-in user when the bean is built, so the result differs per user.
 */
package jetbrains.youtrack.rest.reports

import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.reports.impl.XdReport

@XmlRootElement(name = "timeReport")
@XmlType(name = "ReportBeanShort")
class ReportBeanShort(report: XdReport<*>) {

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

}
