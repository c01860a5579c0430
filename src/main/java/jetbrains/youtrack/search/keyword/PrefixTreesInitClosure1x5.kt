/*
 * Builds the init timing message, measuring the elapsed milliseconds only when invoked.
 */
package jetbrains.youtrack.search.keyword

internal class PrefixTreesInitClosure1x5(private val t1: Long) : () -> Any? {
  override fun invoke(): Any? = "Finish creating keyword index in [" + (System.currentTimeMillis() - t1) + " ms]"
}
