/*
 * Parses pipe-delimited wiki table text and renders it either as HTML tables or as tab-separated
 * plain text. The constructor does all parsing up front into per-row cell arrays, per-cell header
 * flags and per-row new-table flags. Both render methods only read that state, and each passes
 * every cell's text through a clone of the given processor.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import java.util.ArrayList;
import java.util.List;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;
import jetbrains.mps.internal.collections.runtime.ListSequence;

public class Table {
  /**
   * These are URL scheme prefixes; a pipe inside brackets that is followed by one of them may
   * belong to a link rather than separate cells.
   */
  private static final String[] schema = "ftp|http|https|gopher|mailto|news|nntp|irc|prospero|telnet|wais|xmpp|file|data|afs|cid|mid|mailserver|nfs|tn3270|z39.50|skype|smsto|ed2k".split("\\|");
  private List<String[]> field;
  /**
   * Counts the '\n' characters at the very start of the text; they are reproduced as line breaks
   * before the output.
   */
  private int newlines = 0;
  private boolean[] newTable;
  private List<boolean[]> isHeader;

  public Table(String text) {
    while (newlines < text.length() && text.charAt(newlines) == '\n') {
      newlines++;
    }
    String[] lines = getLines(text);
    field = ListSequence.fromList(new ArrayList<String[]>());
    isHeader = ListSequence.fromList(new ArrayList<boolean[]>());
    newTable = new boolean[lines.length];
    List<Integer> position = ListSequence.fromList(new ArrayList<Integer>());
    List<Boolean> hd = ListSequence.fromList(new ArrayList<Boolean>());
    for (int i = 0; i < lines.length; i++) {
      int balance = 0;
      boolean isPipe = false;
      for (int j = 0; j < lines[i].length(); j++) {
        balance += (lines[i].charAt(j) == '[' ? 1 : 0);
        balance -= (lines[i].charAt(j) == ']' ? 1 : 0);

        isPipe = true;
        if (j < lines[i].length() && balance != 0 && lines[i].charAt(j) == '|' && startWith(lines[i].substring(j + 1))) {
          int posb = lines[i].substring(j + 1).indexOf(']');
          posb = (posb == -1 ? lines[i].length() : posb);
          int posp = lines[i].substring(j + 1).indexOf('|');
          if (posb < posp) {
            balance = 0;
            isPipe = false;
          }
        }
        if (lines[i].charAt(j) == '|' && isPipe) {
          // Every real separator resets the bracket balance, so an unmatched bracket does not
          // affect later cells.
          if (balance != 0) {
            balance = 0;
          }
          ListSequence.fromList(position).addElement(j);
          if (j + 1 < lines[i].length() && lines[i].charAt(j + 1) == '|') {
            ListSequence.fromList(hd).addElement(true);
            j++;
          } else {
            ListSequence.fromList(hd).addElement(false);
          }
        }
      }
      // Cells lie between consecutive separators, so text before the first pipe and after the last
      // one is dropped. For example, "||A||B||" gives header cells A and B, and "|a|b|" gives
      // plain cells a and b.
      String[] f = new String[ListSequence.fromList(position).count() - 1];
      boolean[] h = new boolean[ListSequence.fromList(position).count() - 1];
      for (int j = 0; j < ListSequence.fromList(position).count() - 1; j++) {
        f[j] = lines[i].substring(ListSequence.fromList(position).getElement(j) + (ListSequence.fromList(hd).getElement(j) ? 2 : 1), ListSequence.fromList(position).getElement(j + 1));
        // A cell is a header only when both its opening and its closing separator are doubled.
        h[j] = ListSequence.fromList(hd).getElement(j) && ListSequence.fromList(hd).getElement(j + 1);
      }
      ListSequence.fromList(field).addElement(f);
      ListSequence.fromList(isHeader).addElement(h);

      // A row whose cell count differs from the row above starts a new table.
      newTable[i] = i == 0 || i > 0 && (ListSequence.fromList(field).getElement(i).length != ListSequence.fromList(field).getElement(i - 1).length);
      ListSequence.fromList(position).clear();
      ListSequence.fromList(hd).clear();
    }
  }

  public boolean startWith(String arg) {
    for (String l : schema) {
      if (arg.startsWith(l)) {
        return true;
      }
    }
    return false;
  }

  public String[] getLines(String text) {
    // Runs of newlines collapse, so blank lines vanish, and lines without any '|' are discarded.
    String[] lines = text.split("[\n]+");
    int sc = 0;
    List<String> out = ListSequence.fromList(new ArrayList<String>());
    for (String line : lines) {
      if (line.indexOf('|') != -1) {
        ListSequence.fromList(out).addElement(line);
      }
    }
    return ListSequence.fromList(out).toGenericArray(String.class);
  }

  /**
   * Plain-text rendering joins cells with tabs and rows with newlines, with no trailing
   * separators.
   */
  public void appendNomarkup(TBaseBuilderContext builderContext, IWikiProcessor iwp) {
    for (int i = 0; i < newlines; i++) {
      builderContext.append("\n");
    }
    for (int i = 0; i < ListSequence.fromList(field).count(); i++) {
      for (int j = 0; j < ListSequence.fromList(field).getElement(i).length; j++) {
        iwp.clone(ListSequence.fromList(field).getElement(i)[j]).processSafe(builderContext);
        if (j != ListSequence.fromList(field).getElement(i).length - 1) {
          builderContext.append("\t");
        }
      }
      if (i != ListSequence.fromList(field).count() - 1) {
        builderContext.append("\n");
      }
    }
  }

  public void append(TBaseBuilderContext builderContext, IWikiProcessor iwp) {
    for (int i = 0; i < newlines; i++) {
      builderContext.append("<br/>");
    }
    boolean existPrev = false;
    for (int i = 0; i < ListSequence.fromList(field).count(); i++) {
      // Closes the previous table before opening a new one; the last table is closed after the
      // loop.
      if (newTable[i]) {
        if (existPrev) {
          builderContext.append("</table>");
        }
        builderContext.append("<table class=\"");
        builderContext.append("wiki-tbl");
        builderContext.append("\">");
      }
      existPrev = true;
      builderContext.append("<tr>");
      for (int j = 0; j < ListSequence.fromList(field).getElement(i).length; j++) {
        if (ListSequence.fromList(isHeader).getElement(i)[j]) {
          builderContext.append("<th class=\"");
          builderContext.append("wiki-tbl-th");
          builderContext.append("\">");
          iwp.clone(ListSequence.fromList(field).getElement(i)[j]).processSafe(builderContext);

          builderContext.append("</th>");
        } else {
          builderContext.append("<td class=\"");
          builderContext.append("wiki-tbl-td");
          builderContext.append("\">");
          iwp.clone(ListSequence.fromList(field).getElement(i)[j]).processSafe(builderContext);

          builderContext.append("</td>");
        }
      }
      builderContext.append("</tr>");
    }
    builderContext.append("</table>");
  }
}
