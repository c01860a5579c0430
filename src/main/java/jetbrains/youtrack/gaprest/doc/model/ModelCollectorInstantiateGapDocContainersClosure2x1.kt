package jetbrains.youtrack.gaprest.doc.model

// Builds the log message naming the container class that is being called.
internal class ModelCollectorInstantiateGapDocContainersClosure2x1(private val container: GapDocContainer) : () -> Any? {
  /**
   * The class name is read only when invoked, so the message string is built lazily, only if the
   * log level asks for it.
   */
  override fun invoke(): Any? = "Calling " + container::class.qualifiedName
}
