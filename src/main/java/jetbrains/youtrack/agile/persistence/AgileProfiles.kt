package jetbrains.youtrack.agile.persistence

import jetbrains.youtrack.core.persistent.user.XdUser

/**
 * The agile profile kept for the user: favorite boards, last visited boards and card settings.
 */
fun getAgileProfile(user: XdUser): XdAgileUserProfile = user.agileProfile
