package jetbrains.youtrack.scripts.persistent

/** defaults: version is 0, language is JS, api version is reset */
internal class XdScriptPackageCompanionNewClosure(private val init: (XdScriptPackage) -> Unit) : (XdScriptPackage) -> Unit {
  /**
   * Sets defaults before the caller's init, so init can override any of them.
   */
  override fun invoke(pkg: XdScriptPackage) {
    pkg.version = 0
    pkg.language = XdPackageLanguage.JS
    pkg.resetApiVersion()
    init(pkg)
  }
}
