package jetbrains.charisma.main

import java.util.Calendar
import jetbrains.jetpass.service.api.ReleaseDateParser
import org.springframework.stereotype.Component

/**
 * The release date of the running application as "dd-MM-yyyy" text, set on the bean like the version
 * of "centralManager". Unset or unreadable text reads as a release made now (see ReleaseDateParser).
 */
@Component("applicationReleaseDateManager")
class ApplicationReleaseDateManager {
    var releaseDate: String = ""

    val releaseDateAsCaledar: Calendar
        get() = ReleaseDateParser.parseCalendar(releaseDate)
}
