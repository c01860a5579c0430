/*
 * Adds two boolean flags to the user profile, each persisted under its own property key.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.xdBooleanProp

var XdUserProfile.fixInBuildNotificationsEnabled: Boolean by xdBooleanProp("tcFixInBuildNotificationsEnabled")

var XdUserProfile.isCCCNotificationsEnabled: Boolean by xdBooleanProp("tcCCCNotificationsEnabled")
