/*
 * Setter callback that copies the given expression into jetPass.backupCronExpression unchanged,
 * with no validation here.
 */
package jetbrains.hub.server.feature

internal class HubInternalConfigurationParametersBackupCronExpressionClosure2x1(private val parameters: HubInternalConfigurationParameters) :
    (String) -> Unit {

    override fun invoke(expression: String) {
        parameters.jetPass.backupCronExpression = expression
    }
}
