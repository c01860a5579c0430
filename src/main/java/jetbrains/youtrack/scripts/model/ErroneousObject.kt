/*
 * A placeholder scripting object that keeps the exception its script's loading threw.
 */
package jetbrains.youtrack.scripts.model

internal class ErroneousObject(val e: Exception, fqName: String) : MiscellaneousObject(fqName)
