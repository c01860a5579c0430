package jetbrains.youtrack.scripts.gaprest

import jetbrains.charisma.maintenance.featureFlags.base.GlobalAbstractFeatureFlag
import org.springframework.stereotype.Component

/**
 * Lets workflow scripts be debugged through [DebuggerResource]; off by default, and while it is off the
 * debugger answers as if absent. Its key is a guess: no file names it.
 */
@Component("enableScriptsDebuggerFeatureFlag")
class EnableScriptsDebuggerFeatureFlag : GlobalAbstractFeatureFlag("jetbrains.youtrack.scripts.debugger", false) {
    override val displayedName: String get() = "Workflow scripts debugger"
    override val description: String get() = "Lets workflow scripts be debugged"
    override val isInternal: Boolean get() = true
    override val canBeSwitchedOff: Boolean get() = true
}
