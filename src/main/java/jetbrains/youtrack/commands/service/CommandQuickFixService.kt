/*
 * Collects quick fixes for a command field value by asking each registered provider in turn and
 * joining their results in provider order.
 */
package jetbrains.youtrack.commands.service

import jetbrains.youtrack.api.commands.CommandQuickFix
import jetbrains.youtrack.api.commands.CommandQuickFixProvider
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class CommandQuickFixService {

    /**
     * Optional injection: when no provider beans exist, the empty default stays and no fixes are
     * returned.
     */
    @Autowired(required = false)
    var providers: Collection<CommandQuickFixProvider> = listOf()

    fun provideQuickFixes(field: IField?, value: String, context: IContext): List<CommandQuickFix> {
        return providers
            .flatMap { it.provideFixes(field, value, context) ?: emptyList() }
    }
}
