/*
 * Builds GraalVM JavaScript contexts for scripts. Every context shares one lazily built Engine and
 * one Context.Builder, configured with CommonJS require, a restricted HostAccess, a class-lookup
 * filter from classShutter, and a ScriptsFileSystem that serves module sources from
 * scriptSourceProvider. Both lateinit fields must be assigned before the first newContext call,
 * because the lazy builders read them at that point. Each new context gets a console object
 * evaluated from an auxiliary script. The script timeout is read from a configuration parameter at
 * construction and can be reloaded later, and subclasses may change the default and the error
 * raised on timeout.
 */
package jetbrains.youtrack.scripts.persistent

import java.io.File

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.youtrack.core.annotations.PluginSandbox
import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.scripts.loader.evalAuxScriptSource
import jetbrains.youtrack.scripts.restricted.ScriptSourceProvider
import jetbrains.youtrack.scripts.sandbox.EvaluationException

import mu.KLogging

import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Engine
import org.graalvm.polyglot.HostAccess

open class ScriptingContextFactory(private val timeoutPropertyName: String = WORKFLOW_TIMEOUT_PROPERTY_NAME) {

    /**
     * Denies the reflection, runtime, thread and file classes, allows lists, arrays and members
     * annotated with PluginSandbox, and adds each method the class shutter lists. Because it is
     * lazy, classShutter is read only when the first context is built.
     */
    private val hostAccess: HostAccess by lazy {
        HostAccess.newBuilder()
                .denyAccess(Class::class.java)
                .denyAccess(Runtime::class.java)
                .denyAccess(Thread::class.java)
                .denyAccess(File::class.java)
                .allowListAccess(true)
                .allowArrayAccess(true)
                .allowAccessAnnotatedBy(PluginSandbox::class.java)
                .apply {
                    classShutter.allowedMethods.forEach { allowAccess(it) }
                }
                .build()
    }

    lateinit var classShutter: ScriptingClassShutter

    lateinit var scriptSourceProvider: ScriptSourceProvider

    /**
     * Volatile so that a value stored by reInitTimeoutProperty is seen by other threads reading
     * timeout.
     */
    @Volatile
    private var _timeout: Long = retrieveTimeoutParam()

    val scriptsFileSystem : ScriptsFileSystem by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ScriptsFileSystem(scriptSourceProvider)
    }

    /**
     * The require working directory is the file system's ROOT_FOLDER, which parsePath maps
     * node_modules imports onto.
     */
    val options : Map<String, String> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        mapOf(
                "js.commonjs-require" to "true",
            "js.experimental-foreign-object-prototype" to "true",
                "js.console" to "false",
                "js.commonjs-require-cwd" to scriptsFileSystem.ROOT_FOLDER,
                "scriptsDebugger" to "true"
        )
    }

    val engine by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Engine.newBuilder()
            .allowExperimentalOptions(true)
                .options(options)
                .build()
    }

    /**
     * Kept as a single builder, so every context from newContext shares the same engine, host
     * access and file system.
     */
    private val contextBuilder : Context.Builder by lazy(LazyThreadSafetyMode.PUBLICATION) {
        Context.newBuilder("js")
                .engine(engine)
                .allowExperimentalOptions(true)
                .allowIO(true)
                .allowHostAccess(hostAccess)
                .allowHostClassLookup(classShutter::visibleToScripts)
                .fileSystem(scriptsFileSystem)
    }

    /**
     * Evaluates console.js inside the new context and binds the result as the global console, in
     * place of the built-in console that the js.console option turns off.
     */
    fun newContext(): Context = contextBuilder.build().apply {
        val consoleObject = evalAuxScriptSource(this, "youtrack-scripts/src/main/resources", "jetbrains/youtrack/scripts/console.js")
        getBindings("js").putMember("console", consoleObject)
    }

    protected fun reportScriptWasForciblyStopped(): Unit {
        throw Error(getLocalizer().localizedMsg("ScriptingContextFactory.Execution_of_the_script_was_forcebly_stopped"))
    }

    protected open fun reportScriptTimedOut() {
        val localizer = getLocalizer()
        throw Error(localizer.localizedMsg("WorkflowContextFactory.Execution_of_a_rule_took_more_then_{0}_milliseconds", timeout))
    }

    /**
     * Reads the parameter with the default as fallback. A value that is not a whole number, for
     * example "3m", is logged and replaced by getDefaultTimeout().
     */
    private fun retrieveTimeoutParam(): Long {
        val parameter = ConfigurationParameter.getParameter(timeoutPropertyName, getDefaultTimeout().toString())
        try {
            return java.lang.Long.parseLong(parameter)
        } catch (e: NumberFormatException) {
            logger.warn(e) { "Failed to parse $timeoutPropertyName parameter, using default" }
            return getDefaultTimeout()
        }
    }

    protected open fun getDefaultTimeout(): Long = DEFAULT_TIMEOUT

    fun reInitTimeoutProperty() {
        _timeout = retrieveTimeoutParam()
    }

    open val timeout: Long
        get() = _timeout

    companion object : KLogging() {
        private const val WORKFLOW_TIMEOUT_PROPERTY_NAME = "youtrack.workflow.timeout"
        private const val DEFAULT_TIMEOUT = (3 * 60 * 1000).toLong() // 3 min

    }
    class ScriptTimeOutException : EvaluationException {
        /**
         * Constructs a [ScriptTimeOutException] with a detail message.
         *
         * @param message the detail message
         */
        constructor(message: String?) : super(message)

        /**
         * Constructs a [ScriptTimeOutException] with the message of a `cause`.
         *
         * @param cause exception that caused exception to be thrown
         */
        constructor(cause: Throwable) : this(cause.message) {}
    }
}
