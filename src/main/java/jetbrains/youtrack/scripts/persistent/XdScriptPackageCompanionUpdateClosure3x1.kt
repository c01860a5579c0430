/*
 * Supplies a fixed message text about a simultaneous workflow update.
 */
package jetbrains.youtrack.scripts.persistent

internal object XdScriptPackageCompanionUpdateClosure3x1 : () -> Any? {
  override fun invoke(): Any = "Simultaneous workflow update"
}
