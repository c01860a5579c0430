/*
 * Lists a user's pinned projects by querying that user's pins with the flag set and mapping each
 * to its project without duplicates.
 */
@file:JvmName("XdProjectPinKt")

package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query

val XdUser.pinnedProjects: XdQuery<XdProject>
    get() = XdProjectPin.query((XdProjectPin::user eq this) and (XdProjectPin::pinned eq true)).mapDistinct(XdProjectPin::project)
