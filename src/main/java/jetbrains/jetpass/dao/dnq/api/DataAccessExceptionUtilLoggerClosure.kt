/*
 * Declares a private function object whose invocation does nothing and returns Unit.
 */
package jetbrains.jetpass.dao.dnq.api

private object DataAccessExceptionUtilLoggerClosure : () -> Unit {
    override operator fun invoke() = Unit
}
