package jetbrains.youtrack.api.workflow.wrappers

/**
 * Interface for providing the value resolver
 */
interface ValueResolverFactory {
    /**
     * Gives the resolver that wraps raw values for workflow scripts and unwraps them again.
     */
    fun getValueResolver(): ValueResolver
}
