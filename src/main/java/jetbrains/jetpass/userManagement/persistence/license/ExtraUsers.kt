package jetbrains.jetpass.userManagement.persistence.license

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUser
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.drop
import kotlinx.dnq.query.ne
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * Applies [banAction] to every user of [provider] beyond [allowedUserCount]. Banned users take no place;
 * the users that came first (by creation time) keep theirs, the later ones lose it. The number of users
 * acted on is logged with [logMessageFormat] (one %d).
 */
fun banExtraUsers(
    provider: () -> XdQuery<XdBaseUser>,
    allowedUserCount: Int,
    banAction: (XdBaseUser) -> Unit,
    logMessageFormat: String
) {
    val extraUsers = provider()
        .query(XdBaseUser::banned ne true)
        .sortedBy(XdBaseUser::created)
        .drop(allowedUserCount)
        .toList()
    if (extraUsers.isNotEmpty()) {
        extraUsers.forEach(banAction)
        logger.info(String.format(logMessageFormat, extraUsers.size))
    }
}
