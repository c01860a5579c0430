package jetbrains.charisma.main

import java.net.URI
import jetbrains.charisma.service.LocationService
import jetbrains.mps.webr.runtime.constants.UrlConstants
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.security.SignatureDuration
import jetbrains.youtrack.security.entitySigningService
import jetbrains.youtrack.security.urlEncode
import org.springframework.stereotype.Service

/**
 * Addresses of stored files: `/_persistent/<file name>?file=<id>&c=<secret>`, with a sign for the user
 * when a signature duration is given.
 */
@Service("persistentFileService")
class PersistentFileService {

    /**
     * The address of the file under the given name (the file's own name when null). A signature duration
     * adds a sign for the user (the logged-in user when null), so that the link works without a login
     * until it expires. absolute: with the application's base URL, for links read outside it (mail).
     */
    fun urlOf(
        file: XdPersistentFile,
        user: XdUser? = null,
        fileName: String? = null,
        absolute: Boolean,
        signatureDuration: SignatureDuration? = null
    ): String {
        val path = StringBuilder("/").append(UrlConstants.PERSISTENT_FILE).append('/')
            .append((fileName ?: file.fileName).urlEncode().replace("+", "%20"))
            .append("?file=").append(file.xdId.urlEncode())
        file.secret?.let { path.append("&c=").append(it.urlEncode()) }
        val signer = user ?: xdLoggedInUserOrNull
        if (signatureDuration != null && signer != null) {
            path.append("&sign=").append(entitySigningService.newSign(signer, file, signatureDuration).urlEncode())
        }
        val base = locationService.absolutePath
        return if (absolute) base + path else (URI(base).rawPath ?: "").trimEnd('/') + path
    }

    private val locationService: LocationService
        get() = ServiceLocator.getBean("locationService") as LocationService
}

val persistentFileService: PersistentFileService
    get() = ServiceLocator.getBean("persistentFileService") as PersistentFileService

/**
 * The absolute address of the file, for other servers to fetch it.
 */
fun XdPersistentFile.fileUrl(): String = persistentFileService.urlOf(this, absolute = true)
