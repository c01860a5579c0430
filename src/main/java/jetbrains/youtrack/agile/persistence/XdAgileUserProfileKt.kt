/*
 * Gives each user a required agile profile link, paired with the profile's owner link.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.xdLink1

var XdUser.agileProfile: XdAgileUserProfile by xdLink1(XdAgileUserProfile::owner)
