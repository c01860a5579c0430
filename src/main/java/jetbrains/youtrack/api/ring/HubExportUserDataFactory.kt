/*
 * Contract that maps an XdUser to a list of DetailsJSON entries.
 */
package jetbrains.youtrack.api.ring

import jetbrains.jetpass.rest.dto.DetailsJSON
import jetbrains.youtrack.core.persistent.user.XdUser

interface HubExportUserDataFactory {
    fun getUserDetails(user: XdUser): List<DetailsJSON>
}
