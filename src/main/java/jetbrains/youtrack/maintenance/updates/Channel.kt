/*
 * JAXB-mapped update channel: its attributes give the id, name, status, download and feedback URLs
 * and major version, and one nested build element holds the build on offer.
 */
package jetbrains.youtrack.maintenance.updates

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "channel")
@XmlType(name = "Channel")
@XmlAccessorType(XmlAccessType.FIELD)
class Channel {

    @XmlAttribute(name = "id")
    var id: String? = null

    @XmlAttribute(name = "name")
    var name: String? = null

    @XmlAttribute(name = "status")
    var status: String? = null

    @XmlAttribute(name = "url")
    var url: String? = null

    @XmlAttribute(name = "feedback")
    var feedback: String? = null

    @XmlAttribute(name = "majorVersion")
    var majorVersion: String? = null

    @XmlElement(name = "build")
    var build: Build? = null


    constructor()

    /**
     * The download and feedback URLs are stored in the url and feedback attributes.
     */
    constructor(
        id: String,
        name: String,
        status: String,
        downloadUrl: String,
        feedbackUrl: String,
        majorVersion: String
    ) {
        this.id = id
        this.name = name
        this.status = status
        this.url = downloadUrl
        this.feedback = feedbackUrl
        this.majorVersion = majorVersion
        // Gives a build with no version, dated now and carrying the localized availability
        // message; its isNewer stays false until a version is set.
        this.build = Build(null)
    }
}
