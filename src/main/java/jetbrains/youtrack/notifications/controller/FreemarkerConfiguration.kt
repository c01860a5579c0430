package jetbrains.youtrack.notifications.controller

import freemarker.ext.beans.BeansWrapper
import freemarker.template.Configuration
import jetbrains.youtrack.api.notifications.NotificationConfigurationExtension

/**
 * A template configuration of the notifications: its name shows in logs, and its extensions are the classes
 * whose static members the templates reach under the extension's reference name (for example Utils.getUrl(issue)).
 */
open class FreemarkerConfiguration(val displayName: String,
                                   val extensions: List<NotificationConfigurationExtension>) :
        Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS) {

    /**
     * Puts every extension into the shared variables. Call it after the object wrapper is set: the static models
     * come from that wrapper.
     */
    fun loadSharedData() {
        val wrapper = objectWrapper as BeansWrapper
        for (extension in extensions) {
            setSharedVariable(extension.refName, wrapper.staticModels.get(extension.clazz.name))
        }
    }

    override fun toString() = displayName
}
