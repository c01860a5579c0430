/*
 * XML root element "suggest" that carries a query string, a caret position and a list of
 * suggestion entries. The full constructor wraps each incoming SuggestItem in a JaxbSuggestItem,
 * so the element tree under "items" mirrors the source sequence.
 */
package jetbrains.youtrack.restInternal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import jetbrains.mps.internal.collections.runtime.ISelector;
import jetbrains.mps.internal.collections.runtime.ListSequence;
import jetbrains.mps.internal.collections.runtime.Sequence;
import jetbrains.youtrack.parser.base.SuggestItem;

@XmlRootElement(name = "suggest")
@XmlType(name = "JaxbSuggest")
public class JaxbSuggest {
  @XmlElement(name = "query")
  private String query;
  @XmlElement(name = "caret")
  private int caret;
  @XmlElement(name = "items")
  private List<JaxbSuggestItem> items;

  /**
   * No-argument constructor for JAXB unmarshalling; query stays null, caret 0 and items null until
   * the binder fills them.
   */
  public JaxbSuggest() {
  }

  public JaxbSuggest(String query, int caret, Iterable<SuggestItem> suggestItems) {
    this.query = query;
    this.caret = caret;
    // Maps every SuggestItem to a JaxbSuggestItem in source order and stores the results in a new
    // ArrayList.
    this.items = ListSequence.fromListWithValues(new ArrayList<JaxbSuggestItem>(), Sequence.fromIterable(suggestItems).select(new ISelector<SuggestItem, JaxbSuggestItem>() {
      public JaxbSuggestItem select(SuggestItem it) {
        return new JaxbSuggestItem(it);
      }
    }));
  }

  public String getQuery() {
    return query;
  }

  public int getCaret() {
    return caret;
  }

  public List<JaxbSuggestItem> getItems() {
    return items;
  }
}
