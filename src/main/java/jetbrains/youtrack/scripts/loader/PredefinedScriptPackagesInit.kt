package jetbrains.youtrack.scripts.loader

import jetbrains.youtrack.api.application.AppLifecycleListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

/**
 * Loads the predefined script packages when the application starts: new packages are made, and those that
 * allow auto updates get the shipped scripts.
 */
@Service("predefinedScriptPackagesInit")
class PredefinedScriptPackagesInit : AppLifecycleListener {
    @Autowired
    private lateinit var predefinedScriptPackagesLoader: PredefinedScriptPackagesLoader

    override fun start() = predefinedScriptPackagesLoader.load()
}
