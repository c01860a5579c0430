/*
 * Initializes a script with a name and owning workflow, then adds it to that workflow's rules.
 */
package jetbrains.youtrack.scripts.persistent

internal class XdScriptPackageFindOrCreateScriptClosure2(private val name: String, private val workflow: XdScriptPackage) : (XdScript) -> Unit {
  override fun invoke(script: XdScript) {
    script.name = name
    script.workflow = workflow
    script.workflow.rules.add(script)
  }
}
