/*
 * Function object that takes no arguments and whose invoke returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileColumnDocClosure1x2x9x1 : () -> Boolean
{
	override operator fun invoke(): Boolean
	{
		return true
	}
}
