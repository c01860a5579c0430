package jetbrains.jetpass.userManagement.persistence

import com.intellij.hub.core.data.uri.DataURI
import jetbrains.jetpass.notification.FMIcon
import jetbrains.jetpass.notification.FMService
import jetbrains.jetpass.notification.FMUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

/** The user as the addressee of a mail to [email]. */
fun XdUser.asFMUser(email: String): FMUser = FMUser(visibleName, email)

@JvmName("userAsFMUser")
fun asFMUser(user: XdUser, email: String): FMUser = user.asFMUser(email)

/** The service as the sender of a mail; its icon goes inline. */
fun XdService.asFMService(): FMService {
    val icon = iconURI?.let { DataURI.parse(it) }?.let { FMIcon("service-icon", it.mimeType, it.content) }
    return FMService(name, homeUrl, icon)
}

@JvmName("serviceAsFMService")
fun asFMService(service: XdService): FMService = service.asFMService()
