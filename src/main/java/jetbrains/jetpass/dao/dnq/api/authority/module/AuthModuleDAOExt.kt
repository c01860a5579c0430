/*
 * Finds an auth module DAO plugin from its plugin class by mapping that class to the module class
 * it serves, then asking the DAO for the plugin of that module class.
 */
package jetbrains.jetpass.dao.dnq.api.authority.module

import java.util.concurrent.ConcurrentHashMap

import jetbrains.jetpass.dao.api.authority.AuthModuleDAO
import jetbrains.jetpass.dao.api.authority.AuthModuleDAOPlugin

import org.jetbrains.mazine.infer.type.parameter.inferTypeParameterClass

private val inferTypeCache = ConcurrentHashMap<Class<*>, Class<*>>(10)
inline fun <reified T : AuthModuleDAOPlugin<*>> AuthModuleDAO.getPlugin(): T = getPlugin(this, T::class.java)

fun <T : AuthModuleDAOPlugin<*>> getPlugin(dao: AuthModuleDAO, pluginClass: Class<T>): T {
    val authModuleClass = inferTypeCache.getOrPut(pluginClass) {
        inferTypeParameterClass<Any>(AuthModuleDAOPlugin::class.java, "I", pluginClass)
    }
    @Suppress("UNCHECKED_CAST")
    return dao.getPlugin(authModuleClass) as T
}
