package jetbrains.charisma.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Service

/**
 * The users that a licence's user limit counts: the people who may sign in (not banned, not the
 * guest, not system or service accounts).
 */
@Service("licenseLimitationProvider")
class LicenseLimitationProvider {
    val userCountForLicenseCheck: Int
        get() = transactional {
            XdUser.allUsers.asSequence().count { !it.banned && !it.isGuest && !it.isSystem && !it.isService }
        }
}

val licenseLimitationProvider: LicenseLimitationProvider
    get() = ServiceLocator.getBean("licenseLimitationProvider") as LicenseLimitationProvider
