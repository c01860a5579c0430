/*
 * Extends htmlparser's StringBean to render lists, tables and links as plain text. OL and UL start
 * tags push a list level and their end tags pop it. Each bullet is indented by nesting depth, then
 * numbered or starred from the innermost level. Tables are printed whole by TableRenderer, and
 * recursion into their children is switched off.
 */
package jetbrains.youtrack.notifications.util

import java.util.LinkedList
import org.htmlparser.Tag
import org.htmlparser.beans.StringBean
import org.htmlparser.tags.Bullet
import org.htmlparser.tags.BulletList
import org.htmlparser.tags.LinkTag
import org.htmlparser.tags.TableTag

class SmartStringBean(private val util: PlainTextUtil) : StringBean() {
    private val myListItems = LinkedList<ListItem>()
    private var myRenderingTable: Boolean = false

    private enum class ListType {
        UL, OL
    }

    override fun visitTag(tag: Tag) {
        // The flag lasts only until the next start or end tag, so only a table tag turns off
        // recursion into its own children.
        myRenderingTable = false
        if (tag is BulletList) {
            val name = tag.tagName
            if ("OL".equals(name, true)) {
                push(ListType.OL)
            } else if ("UL".equals(name, true)) {
                push(ListType.UL)
            }
        } else if (tag is TableTag) {
            carriageReturn()
            val tableRenderer = TableRenderer(util, tag)
            tableRenderer.print(mBuffer)
            myRenderingTable = true
        } else if (tag is Bullet) {
            printBullet()
        } else if (tag is LinkTag) {
            if (links) {
                // With links on, a link to x is written as "< x >".
                mBuffer.append("< ")
                mBuffer.append(tag.link)
                mBuffer.append(" >")
            }
        } else {
            super.visitTag(tag)
        }
    }

    override fun visitEndTag(tag: Tag) {
        myRenderingTable = false
        if ("OL".equals(tag.tagName, true)) {
            pop()
        } else if ("UL".equals(tag.tagName, true)) {
            pop()
        } else {
            super.visitEndTag(tag)
        }
    }

    // Table contents are already printed by TableRenderer
    override fun shouldRecurseChildren(): Boolean {
        return !myRenderingTable
    }

    private fun push(type: ListType) {
        myListItems.addLast(ListItem(type))
    }

    private fun pop() {
        // An unmatched end tag is ignored instead of failing on an empty stack.
        if (!myListItems.isEmpty()) {
            myListItems.removeLast()
        }
    }

    private fun printBullet() {
        carriageReturn()
        // indent nested list items by two spaces per outer level
        for (i in myListItems.indices.reversed().drop(1)) {
            mBuffer.append("  ")
        }
        // Example: for an OL nested in a UL the stack has two levels, so one indent is written,
        // then the OL counter writes "1. " and becomes 2. Outside any list, only a line break is
        // written.
        if (!myListItems.isEmpty()) {
            val lastItem = myListItems.last
            when (lastItem.myType) {
                ListType.OL -> mBuffer.append(lastItem.myItemNumber).append(". ")
                ListType.UL -> mBuffer.append("* ")
            }
            lastItem.myItemNumber++
        }
    }

    private class ListItem(internal var myType: ListType) {
        internal var myItemNumber = 1
    }
}
