package jetbrains.youtrack.event.persistent

import jetbrains.youtrack.api.events.UnsafeSilentMarkerProvider
import org.springframework.stereotype.Service

/**
 * Silent changes count as unsafe unless switched off, so applying them silently asks for the
 * project permission.
 */
@Service("unsafeSilentMarkerProvider")
class UnsafeSilentMarkerProviderImpl : UnsafeSilentMarkerProvider {
    override var isSilentUnsafe: Boolean = true
}
