/*
 * Sets defaults on a newly created agile: the logged-in user, if there is one, becomes its owner
 * and gets it as a favorite; then sprints are enabled, one default sprint is created and the
 * creation time is recorded.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.getLoggedInUserOrNull
import kotlinx.dnq.toXd
import org.joda.time.DateTime

internal class XdAgileCompanionNewClosure(private val init: XdAgile.() -> Unit) : (XdAgile) -> Unit {

    override fun invoke(thisNew: XdAgile) {
        val user = getLoggedInUserOrNull()
        if (user != null) {
            thisNew.owner = user.toXd<XdUser>()
            getAgileProfile(thisNew.owner).favoriteAgiles.add(thisNew)
        }

        thisNew.isExplicit = true
        thisNew.disableSprints = false
        thisNew.newSprint(thisNew.defaultSprintName)
        thisNew.createdTime = DateTime.now()
        thisNew.createdWithOriginal = true

        // Runs last, so the caller's init can override these defaults.
        init(thisNew)
    }
}
