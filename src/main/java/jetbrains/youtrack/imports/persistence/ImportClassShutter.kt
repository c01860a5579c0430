/*
 * Declares an import-specific class shutter that inherits all behaviour from ScriptingClassShutter
 * unchanged.
 */
package jetbrains.youtrack.imports.persistence

import jetbrains.youtrack.scripts.persistent.ScriptingClassShutter

class ImportClassShutter : ScriptingClassShutter() {
}
