/*
 * XML element "item" that flattens one SuggestItem into short-named child elements: option and
 * description text, flags, prefix and suffix, and integer positions. The constructor reads each
 * value from the SuggestItem once; the getters only return the stored copies.
 */
package jetbrains.youtrack.restInternal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.youtrack.parser.base.SuggestItem;
import jetbrains.youtrack.parser.impl.SuggestItemSeparator;

@XmlRootElement(name = "item")
@XmlType(name = "JaxbSuggestItem")
public class JaxbSuggestItem {
  @XmlElement(name = "sep")
  private boolean sep;
  /**
   * Holds the value of getOption().
   */
  @XmlElement(name = "o")
  private String o;
  @XmlElement(name = "d")
  private String d;
  @XmlElement(name = "hd")
  private boolean hd;
  @XmlElement(name = "c")
  private boolean c;
  @XmlElement(name = "pre")
  private String pre;
  @XmlElement(name = "suf")
  private String suf;
  @XmlElement(name = "cp")
  private int cp;
  /**
   * Holds the value of getCompletionStart().
   */
  @XmlElement(name = "cs")
  private int cs;
  @XmlElement(name = "ce")
  private int ce;
  @XmlElement(name = "ms")
  private int ms;
  @XmlElement(name = "me")
  private int me;

  /**
   * No-argument constructor for JAXB unmarshalling; strings stay null, booleans false and every
   * position 0.
   */
  public JaxbSuggestItem() {
  }

  public JaxbSuggestItem(SuggestItem suggestItem) {
    // Only a SuggestItemSeparator sets this flag; the remaining fields are still read from that
    // same item below.
    sep = suggestItem instanceof SuggestItemSeparator;
    o = suggestItem.getOption();
    d = suggestItem.getDescription();
    hd = suggestItem.isHtmlDescription();
    c = suggestItem.isComplete();
    pre = suggestItem.getPrefix();
    suf = suggestItem.getSuffix();
    // The five position values are copied unchanged, with no range or ordering check between start
    // and end.
    cp = suggestItem.getCaretPosition();
    cs = suggestItem.getCompletionStart();
    ce = suggestItem.getCompletionEnd();
    ms = suggestItem.getMatchingStart();
    me = suggestItem.getMatchingEnd();
  }

  public boolean getSep() {
    return sep;
  }

  public String getO() {
    return o;
  }

  public String getD() {
    return d;
  }

  public boolean getHd() {
    return hd;
  }

  public boolean getC() {
    return c;
  }

  public String getPre() {
    return pre;
  }

  public String getSuf() {
    return suf;
  }

  public int getCp() {
    return cp;
  }

  public int getCs() {
    return cs;
  }

  public int getCe() {
    return ce;
  }

  public int getMs() {
    return ms;
  }

  public int getMe() {
    return me;
  }
}
