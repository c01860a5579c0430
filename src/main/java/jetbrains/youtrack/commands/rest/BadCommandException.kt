/*
 * Reports a parsed command list's errors as a bad-request exception, one error text per line.
 */
package jetbrains.youtrack.commands.rest

import javax.ws.rs.BadRequestException

import jetbrains.mps.gtext.runtime.BaseHtmlStringUtil
import jetbrains.youtrack.api.commands.ICommandList

/**
 * The trim drops the final newline, so a list with no error commands gives an empty message.
 */
class BadCommandException(commandList: ICommandList) : BadRequestException(
        commandList.commands
                .filter { it.isError }.map { BaseHtmlStringUtil.html((it.text)) }
                .fold(StringBuilder(), { builder, item -> builder.append(item).append("\n") }).toString().trim()
)
