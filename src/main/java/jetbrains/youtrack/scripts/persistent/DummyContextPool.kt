package jetbrains.youtrack.scripts.persistent

import org.graalvm.polyglot.Context

/**
 * A pool that pools nothing: every getContext builds a new context and every release closes it.
 */
class DummyContextPool(override val scriptingContextFactory: ScriptingContextFactory) : GraalContextPool() {

    override fun createContext(): Context = scriptingContextFactory.newContext()

    override fun closeContext(context: Context) {
        context.leave()
        context.close()
    }

    /**
     * The context is never handed out again, so there is nothing to forget.
     */
    override fun onContextInvalidation(context: Context) {}

    override fun close() {}

    override fun canEnter(): Boolean = true
}
