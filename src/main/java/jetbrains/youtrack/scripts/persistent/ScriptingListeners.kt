package jetbrains.youtrack.scripts.persistent

import jetbrains.springframework.configuration.runtime.ServiceLocatorAdapter
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * Puts the scripts' session listener on the store once the service locator is up, so the temporary
 * files of the scripts are deleted after each flush.
 */
@Component
class ScriptingListeners : ServiceLocatorAdapter() {
    @Autowired
    lateinit var scriptingTransactionsListener: ScriptingTransactionsListener

    override fun onAfterInit() {
        LegacyStoreContainer.store.addListener(scriptingTransactionsListener)
    }
}
