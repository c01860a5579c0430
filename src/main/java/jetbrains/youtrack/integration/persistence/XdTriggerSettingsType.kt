package jetbrains.youtrack.integration.persistence

import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.singleton.XdSingletonEntityType

/**
 * The one trigger settings entity of an integration; a new one pulls every five minutes.
 */
abstract class XdTriggerSettingsType<T : XdTriggerSettings>(entityTypeName: String) :
        XdSingletonEntityType<T>(entityTypeName, LegacyStoreContainer) {

    override fun T.initSingleton() {
        cronExpression = DEFAULT_CRON_EXPRESSION
    }

    companion object {
        const val DEFAULT_CRON_EXPRESSION = "0 */5 * * * ?"
    }
}
