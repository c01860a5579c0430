package jetbrains.charisma.service

import jetbrains.charisma.persistent.xdNotificationsConfig
import org.springframework.stereotype.Service

/**
 * Absolute addresses of the application's pages, built on its base URL.
 */
interface LocationService {
    /**
     * The base URL without a trailing slash.
     */
    val absolutePath: String

    /**
     * The base URL followed by the path (which starts with a slash).
     */
    fun getAbsoluteUrl(path: String): String
}

@Service("locationService")
class LocationServiceImpl : LocationService {
    override val absolutePath: String
        get() = (xdNotificationsConfig.baseUrl ?: "").trimEnd('/')

    override fun getAbsoluteUrl(path: String): String = absolutePath + path
}
