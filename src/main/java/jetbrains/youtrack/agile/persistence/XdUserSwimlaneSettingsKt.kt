/*
 * Finds a sprint's swimlane settings for a user, who defaults to the logged-in user, and creates
 * the record when none exists.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

/**
 * The query matches on both sprint and user and returns the first hit, or null when none matches.
 */
fun XdSprint.findSwimlaneSettings(user: XdUser = xdLoggedInUser): XdUserSwimlaneSettings? =
        XdUserSwimlaneSettings.query((XdUserSwimlaneSettings::sprint eq this) and (XdUserSwimlaneSettings::user eq user)).firstOrNull()

fun XdSprint.findOrNewSwimlaneSettings(user: XdUser = xdLoggedInUser): XdUserSwimlaneSettings =
        findSwimlaneSettings(user)
                ?: XdUserSwimlaneSettings.new {
                    this.user = user
                    this.sprint = this@findOrNewSwimlaneSettings
                }
