package jetbrains.youtrack.scripts.internals

/**
 * Lazy message supplier for a failure to give a context back to its pool.
 */
internal object RunInContextRunInContextClosure : () -> Any? {
    override fun invoke(): Any? = "Failed to release the scripting context"
}
