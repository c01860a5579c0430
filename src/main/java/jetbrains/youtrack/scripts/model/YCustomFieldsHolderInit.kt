package jetbrains.youtrack.scripts.model

import jetbrains.youtrack.api.application.AppLifecycleListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Service

/**
 * Fills the custom field cache of the workflows (the link types and each project's fields) when the application
 * starts, once the default link types exist; the listeners keep it up to date from then on.
 */
@Service("yCustomFieldsHolderInit")
class YCustomFieldsHolderInit : AppLifecycleListener {
    @Autowired
    @Qualifier("issueLinkPrototypeInit")
    private lateinit var issueLinkPrototypeInit: AppLifecycleListener

    override val dependencies: List<AppLifecycleListener> get() = listOf(issueLinkPrototypeInit)

    override fun start() = yCustomFieldsHolder.init()
}
