/*
 * A scripting context factory for imports with a six-hour default timeout. Reporting a timeout
 * throws a ScriptTimeOutException with a localized message.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.core.l10n.getLocalizer
import jetbrains.youtrack.scripts.persistent.ScriptingContextFactory
import java.util.concurrent.TimeUnit

class ImportScriptingContextFactory(timeoutPropertyName: String) : ScriptingContextFactory(timeoutPropertyName) {
    override fun getDefaultTimeout(): Long = DEFAULT_TIMEOUT

    override fun reportScriptTimedOut() = throw ScriptingContextFactory.ScriptTimeOutException(
            getLocalizer().localizedMsg("ImportScriptingContextFactory.Import_timed_out_It_s_execution_took_more_than_{0}",
                    TimeUnit.MILLISECONDS.toMinutes(timeout)))

    companion object {
        private const val DEFAULT_TIMEOUT = 6 * 60 * 60 * 1000L // 6 hours in ms
    }
}
