/*
 * JAXB-mapped build entry with a version, a date and a message, which the update feed's XML reads
 * and writes field by field. isNewer compares its version against the running application's
 * version and build number.
 */
package jetbrains.youtrack.maintenance.updates

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.config.centralManager
import jetbrains.youtrack.core.comparators.Version
import jetbrains.youtrack.core.l10n.localizer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

@XmlRootElement(name = "build")
@XmlType(name = "Build")
@XmlAccessorType(XmlAccessType.FIELD)
class Build {

    @XmlAttribute(name = "version")
    var version: String? = null

    @XmlAttribute(name = "date")
    var date: String? = null

    @XmlElement(name = "message")
    var message: String? = null

    constructor() {}

    constructor(minorVersion: String?) {
        version = minorVersion
        val dateTime = DateTime(System.currentTimeMillis(), DateTimeZone.getDefault())
        // Uses the full date-time style in the default time zone, so the stored text depends on
        // the server's locale and zone.
        date = DateTimeFormat.fullDateTime().print(dateTime)
        message = localizer.localizedMsg(
            "Build.{0}_{1}_is_available",
            centralManager.applicationName,
            centralManager.appicationVersion
        )
    }

    val isNewer: Boolean
        get() {
            // A null or empty version, as from Build(null), is never reported as newer.
            if (version.isNullOrEmpty()) {
                return false
            }
            // Example: version 2.3 and build 1234 give "2.3.1234", the string that the feed
            // version is compared against.
            val currentVersion = centralManager.appicationVersion + "." + centralManager.appicationBuild
            return Version.fromString(version!!) > Version.fromString(currentVersion)
        }
}
