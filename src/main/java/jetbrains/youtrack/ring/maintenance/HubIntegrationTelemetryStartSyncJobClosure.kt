package jetbrains.youtrack.ring.maintenance

import java.util.Locale

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks up the sync job bean by name and submits it, so the job runs on the Hub job runner rather
 * than inside the caller's session.
 */
internal object HubIntegrationTelemetryStartSyncJobClosure : (TransientStoreSession) -> Unit {
    override fun invoke(it: TransientStoreSession) {
        val name = SyncDataWithHubJob::class.java.simpleName
        // bean name is the simple class name with a lower-case first letter
        val bean = ServiceLocator.getBean(name.take(1).toLowerCase(Locale.ROOT) + name.drop(1)) as SyncDataWithHubJob
        bean.start()
    }

}
