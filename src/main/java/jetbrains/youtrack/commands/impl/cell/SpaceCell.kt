/*
 * Represents a space between command tokens as a cell that spans one token, reports type 4, has no
 * underline style and is labelled "space" in debug output.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.PredefinedCommand

class SpaceCell : AbstractTokensCell {
    private val description: String

    /**
     * Start and end are both spaceNum. The second constructor also forwards addForCommandType and
     * addForField to the base class.
     */
    internal constructor(spaceNum: Int, type: PredefinedCommand, category: List<IField>) : super(spaceNum, spaceNum, type, category)

    internal constructor(spaceNum: Int, type: PredefinedCommand?, category: List<IField>?, addForCommandType: PredefinedCommand?, addForField: IField?) : super(spaceNum, spaceNum, type, category, addForCommandType, addForField)

    override val debugDescription: String get() {
        return this.description
    }

    override fun getType(): Int {
        return 4
    }

    override val underlineStyle: String get() {
        return ""
    }

    init {
        this.description = "space"
    }
}
