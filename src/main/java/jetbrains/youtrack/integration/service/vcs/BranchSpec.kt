package jetbrains.youtrack.integration.service.vcs

import java.util.Locale

object BranchSpec {
  const val LINE_SEP:String = "\n"
  data class BranchSpecLine(val include:Boolean, val open:Int, val close:Int, val asterisk:Int)
  private val SKIP:BranchSpecLine = BranchSpecLine(false, -2, -2, -2)
  data class BranchMatch(val include:Boolean, val logicalNameLength:Int, val match:String)

  fun check(spec:String?):Iterable<Boolean> =
    if (spec == null || spec.trim().isEmpty()) listOf(true)
    else spec.toLowerCase(Locale.ROOT).split(LINE_SEP).map { parseLine(it) != null }

  private fun parseLine(line:String):BranchSpecLine? {
    val noSpaces = line.replace(" ","")

    // Blank and "#" lines count as valid for check but never match.
    if (noSpaces.isEmpty()) return SKIP
    if (noSpaces.startsWith("#")) return SKIP

    val include = noSpaces.startsWith("+:")
    val exclude = noSpaces.startsWith("-:")

    if (!include && !exclude) return null

    val namePart = noSpaces.substring(2)
    val o = namePart.indexOf("(")
    val c = namePart.indexOf(")")

    // Rejects a second "(" or ")", an unpaired brace, ")" before "(", and empty "()".
    if (namePart.indexOf("(",o + 1) > -1
        || namePart.indexOf(")",c + 1) > -1
        || (o > -1 && c == -1)
        || (o == -1 && c > -1)
        || (o > c)
        || (c - o == 1)) return null

    val ast = namePart.indexOf("*")

    // With braces, the star must lie strictly inside them, at or after o + 1 and at or before c -
    // 1.
    if (ast != -1 && o != -1 && !(ast <= c - 1 && o + 1 <= ast)) return null

    return BranchSpecLine(include, o, c, ast)
  }

  /**
   * @param orig branch, eg. feature/YT-456/description
   * @param spec branch specification, eg. +:feature/(*)
   *
   * @return in case the branch matches, returns the part matched inside braces,
   *       if there are no braces, returns the full branch name,
   *       or NULL if there's no match.
   */
  fun match(spec:String, orig:String):String? {
    val branch = orig.trim().toLowerCase(Locale.ROOT)
    // A spec with any malformed line matches nothing.
    if (!check(spec.toLowerCase(Locale.ROOT)).all { it }) return null

    var existingMatch:BranchMatch? = null

    val lines:List<String> = spec
      .toLowerCase(Locale.ROOT)
      .split(LINE_SEP)
      .filter { !it.isBlank() }

    val linesStatus = lines.map { l ->
      val line = l.replace(" ", "")
      val branchSpecLine = parseLine(line)

      if (branchSpecLine === SKIP || branchSpecLine == null)
        false
      else {
        val hasBraces = branchSpecLine.open != -1
        val pureNameInLine = line.substring(2).replace(Regex("[\\(\\*\\)]"), "")

        if (branchSpecLine.asterisk == -1) {
          if (branch == pureNameInLine) {
            val match:String = if (hasBraces)
              branch.substring(branchSpecLine.open, branchSpecLine.close - 1)
            else
              branch
            existingMatch = replace(existingMatch, BranchMatch(branchSpecLine.include, 0, match))
          }
        } else {
          val offset = if (hasBraces) 1 else 0
          val headPart = pureNameInLine.substring(0, branchSpecLine.asterisk - offset)
          val haveCommonStart = branch.startsWith(headPart)
          // In a braced spec the star sits one past the "(" that was stripped, so the literal tail
          // starts one index earlier. For "+:feature/(*)" the star is at 9, the stripped name
          // "feature/" has length 8, and 8 is at its end, so any tail matches.
          val tailStart = branchSpecLine.asterisk - offset
          val haveCommonEnd =
            if (tailStart < pureNameInLine.length) branch.endsWith(pureNameInLine.substring(tailStart))
            else true

          if (haveCommonStart && haveCommonEnd) {
            val middle =
              if (hasBraces)
                branch.substring(
                  branchSpecLine.open,
                  branch.length - (pureNameInLine.length - branchSpecLine.close + 2)
                )
              else
                branch.substring(
                  branchSpecLine.asterisk,
                  branch.length - (pureNameInLine.length - branchSpecLine.asterisk)
                )

            existingMatch = replace(
              existingMatch,
              BranchMatch(
                branchSpecLine.include,
                branch.length - pureNameInLine.length,
                middle
              )
            )
          }
        }
        true
      }}

    // If every nonblank line is a comment or unparsable, the whole branch name is returned
    // unfiltered.
    if (linesStatus.any { it }) {
      // managed to parse
      val match = existingMatch
      if (match == null) return null // nothing matched
      // An exclude line that wins yields null, like no match.
      if (match.include) return match.match
    } else
      return branch // not managed to parse

    return null
  }

  /**
   * Keeps the earlier match only when it matched fewer characters with the star, so the most
   * specific line wins and ties go to the later line.
   */
  private fun replace(existingMatch: BranchMatch?, newMatch: BranchMatch):BranchMatch =
    if (existingMatch != null && existingMatch.logicalNameLength < newMatch.logicalNameLength) existingMatch
    else newMatch
}
