/*
 * Collects the predefined query maps of every injected PredefinedQueriesProvider into one new
 * HashMap on each call.
 */
package jetbrains.youtrack.localization.service

import jetbrains.youtrack.api.l10n.PredefinedQueriesProvider
import jetbrains.youtrack.api.l10n.PredefinedQueriesProviders
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component("predefinedQueriesProviders")
class PredefinedQueriesProvidersContainer : PredefinedQueriesProviders {
    @Autowired
    lateinit var providers : List<PredefinedQueriesProvider>

    /**
     * putAll runs in list order, so for a duplicate key the provider that comes later in the list
     * wins.
     */
    override fun getPredefinedQueries(): MutableMap<String, String> = providers.fold(HashMap<String, String>()) {
        seed: HashMap<String, String>, it: PredefinedQueriesProvider -> seed.putAll(it.getPredefinedQueries()); seed
    }

}
