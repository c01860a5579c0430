/*
 * Declares an open documentation container whose base GapDocContainer is constructed with
 * CommandsRestDocClosure.
 */
package jetbrains.youtrack.commands.restdoc

import jetbrains.youtrack.gaprest.doc.model.GapDocContainer

open class CommandsRestDoc : GapDocContainer(CommandsRestDocClosure)
