/*
 * Callback that sets a package's name to the captured value.
 */
package jetbrains.youtrack.scripts.persistent

internal class XdScriptPackageCompanionUpdateWorkflowClosure2x1(private val name: String) : (XdScriptPackage) -> Unit {
  override fun invoke(pkg: XdScriptPackage) {
    pkg.name = name
  }
}
