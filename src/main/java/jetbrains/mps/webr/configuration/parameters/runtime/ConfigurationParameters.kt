package jetbrains.mps.webr.configuration.parameters.runtime

import javax.naming.InitialContext
import javax.naming.NamingException
import javax.servlet.ServletContext
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameter

/**
 * A set of start-up parameters, declared as delegated properties (see stringParameter and the others).
 * A parameter is read under its keys in the order they were given, the first one set wins; for each key
 * the JVM system properties are asked first, then the servlet context's init parameters, then the
 * naming context (java:comp/env).
 */
open class ConfigurationParameters(private val ic: InitialContext?, private val servletContext: ServletContext?) {
    private val parameters = mutableListOf<ConfigurationParameter<*>>()

    val allParameters: List<ConfigurationParameter<*>>
        get() = parameters.toList()

    internal fun register(parameter: ConfigurationParameter<*>) {
        parameters.add(parameter)
    }

    /**
     * Hands each parameter that has a value to its appliers.
     */
    fun apply() {
        parameters.forEach { it.apply() }
    }

    fun read(key: String): String? {
        System.getProperty(key)?.let { return it }
        servletContext?.getInitParameter(key)?.let { return it }
        return try {
            ic?.lookup("java:comp/env/$key")?.toString()
        } catch (e: NamingException) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun createDefaultContext(): InitialContext? = try {
            InitialContext()
        } catch (e: NamingException) {
            null
        }
    }
}
