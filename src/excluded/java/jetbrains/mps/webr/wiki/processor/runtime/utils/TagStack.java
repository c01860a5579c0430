/*
 * Tracks open HTML tags while wiki text is turned into HTML, so each tag body is buffered in its
 * own builder context and joined back into the outer one when the tag closes. openTag pushes most
 * tags together with the caller's context and returns a fresh buffer, while valid tags that may
 * stay unclosed are only recorded with the stack depth they appeared at. closeTag matches a
 * closing tag against these records and, on success, writes opener markup, body and closing markup
 * into the saved outer context and returns it. closeAllTags flushes whatever is still open at the
 * end of input.
 */
package jetbrains.mps.webr.wiki.processor.runtime.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import jetbrains.mps.gtext.runtime.TBaseBuilderContext;
import jetbrains.mps.webr.wiki.processor.runtime.IWikiProcessor;

import webr.framework.textBuilder.TBuilderContext;

public class TagStack {

  /**
   * An open tag and the context that was current before it opened; text after the opener goes to a
   * separate buffer, so this context receives the tag's markup and body on close.
   */
  public class TagContextPair {
    private final HtmlTag tag;
    private final TBaseBuilderContext context;

    public TagContextPair(HtmlTag tag, TBaseBuilderContext context) {
      this.tag = tag;
      this.context = context;
    }

    public HtmlTag getTag() {
      return tag;
    }

    public TBaseBuilderContext getContext() {
      return context;
    }
  }

  /**
   * A valid unclosable tag title paired with the size of tags when it opened; a closing tag only
   * matches it at that same depth.
   */
  private class UnclosedTagPositionPair {

    private TagTitle myTagTitle;
    private int myPosition;

    public UnclosedTagPositionPair(TagTitle tagTitle, int position) {
      setTagTitle(tagTitle);
      setPosition(position);
    }

    public TagTitle getTagTitle() {
      return myTagTitle;
    }

    public void setTagTitle(TagTitle value) {
      myTagTitle = value;
    }

    public int getPosition() {
      return myPosition;
    }

    public void setPosition(int value) {
      myPosition = value;
    }
  }

  private LinkedList<TagContextPair> tags = new LinkedList<TagContextPair>();
  private LinkedList<UnclosedTagPositionPair> unclosedTags = new LinkedList<UnclosedTagPositionPair>();

  public TBaseBuilderContext openTag(OpeningHtmlTag tag, TBaseBuilderContext context) {
    // Valid unclosable tags get no buffer of their own, so their text keeps going to the caller's
    // context and only the depth is remembered.
    if (tag.getTagTitle().canBeUnclosed() && tag.isValidTag()) {
      unclosedTags.addLast(new UnclosedTagPositionPair(tag.getTagTitle(), tags.size()));
      return context;
    }
    tags.addLast(new TagContextPair(tag, context));

    // Fresh buffer for the tag body; the caller writes into the returned context until the
    // matching close.
    TBaseBuilderContext newContext = new TBuilderContext();
    newContext.initBuffer();
    return newContext;
  }

  public TBaseBuilderContext closeTag(ClosingHtmlTag tag, TBaseBuilderContext context, IWikiProcessor processor) {
    if (tag.getTagTitle().canBeUnclosed() && tag.isValidTag()) {
      // Searches newest first for an opener with the same title at the current depth; with none,
      // the closing tag is dropped and the context returned untouched.
      ListIterator<UnclosedTagPositionPair> it = unclosedTags.listIterator(unclosedTags.size());
      boolean hasValidOpeningTag = false;
      while (it.hasPrevious()) {
        UnclosedTagPositionPair pair = it.previous();
        if (pair.getTagTitle() == tag.tagTitle && pair.getPosition() == tags.size()) {
          hasValidOpeningTag = true;
          break;
        }
      }
      if (!hasValidOpeningTag) {
        return context;
      }
      // The second pass pops records newest first up to and including the match, discarding newer
      // unmatched ones, then writes the closing tag.
      it = unclosedTags.listIterator(unclosedTags.size());
      while (it.hasPrevious()) {
        UnclosedTagPositionPair pair = it.previous();
        if (pair.getTagTitle() == tag.tagTitle && pair.getPosition() == tags.size()) {
          context.append(tag.toString());
          it.remove();
          return context;
        } else {
          // all unclosed tags are cleared in closeAllTags()
          it.remove();
        }
      }
      return context;
    }
    // Walks down from the top and gives up at the first non-matching tag that cannot be unclosed,
    // so with [div, table] open a closing div finds nothing and is dropped; idx ends at the
    // matched position.
    ListIterator<TagContextPair> it = tags.listIterator(tags.size());
    boolean hasValidOpenTag = false;
    TagContextPair p = null;
    int idx = tags.size();
    while (it.hasPrevious()) {
      idx--;
      p = it.previous();
      if (p.tag.getTagTitle() == tag.getTagTitle()) {
        hasValidOpenTag = true;
        break;
      } else if (!p.tag.getTagTitle().canBeUnclosed()) {
        break;
      }
    }
    if (!hasValidOpenTag) {
      return context;
    }

    // For tags whose body is ignored, entries are popped down to the match and the saved outer
    // context returned, so the buffered body is discarded.
    if (tag.isIgnoredTagWithIgnoredBody()) {
      while (tags.removeLast().getTag().getTagTitle() != p.tag.getTagTitle()) {}
      return p.context;
    }

    TBaseBuilderContext c;
    if (p == null) {
      c = context;
    } else {
      c = p.context;
    }
    // Worked case: tags holds div with outer ctx0 and the body buffer holds hello; idx is 0,
    // closeTagsWhile writes the div opener into ctx0, then hello and the closing tag follow,
    // leaving ctx0 ending with the whole div.
    TBaseBuilderContext result = closeTagsWhile(idx, c, processor);
    if (!tag.isIgnoredTagWithIgnoredBody()) {
      result.append(context.getText());
      if (!tag.isIgnoredTag()) {
        appendTag(tag, result);
      }
    }
    return result;
  }

  /**
   * With noMarkup, tags are popped without writing their markup, their buffered text is joined onto
   * the matched opener's saved context, and that context is returned.
   */
  public TBaseBuilderContext closeTag(ClosingHtmlTag tag, TBaseBuilderContext context, IWikiProcessor processor, boolean noMarkup) {
    if (noMarkup) {
      ListIterator<TagContextPair> it = tags.listIterator(tags.size());
      boolean hasValidOpeningTag = false;
      while (it.hasPrevious()) {
        TagContextPair pair  = it.previous();
        if (pair.getTag().getTagTitle() == tag.tagTitle) {
          hasValidOpeningTag = true;
          break;
        }
      }
      if (!hasValidOpeningTag) {
        return context;
      }
      // The first pass guarantees this loop reaches a match, so nothing is popped when the title
      // is absent.
      it = tags.listIterator(tags.size());
      TBaseBuilderContext current = context;
      while (it.hasPrevious()) {
        TagContextPair pair = it.previous();
        it.remove();
        pair.getContext().append(current.getText());
        current = pair.getContext();
        if (pair.getTag().getTagTitle() == tag.tagTitle) {
          return current;
        }
      }
      return context;
    }
    return closeTag(tag, context, processor);
  }

  /**
   * Writes the openers from stopIdx upward into context and removes those entries from the stack.
   */
  public TBaseBuilderContext closeTagsWhile(int stopIdx, TBaseBuilderContext context, IWikiProcessor processor) {
    return closeTagsWhile(stopIdx, context, null, processor);
  }

  // a negative stopIdx closes every tag and reprocesses the collected text
  private TBaseBuilderContext closeTagsWhile(int stopIdx, TBaseBuilderContext context,
    TBaseBuilderContext currentContext, IWikiProcessor processor) {
    // The start entry adds no context text because its saved context is the one being written
    // into; each later entry adds its saved context, which is the body text buffered before that
    // nested opener.
    StringBuilder builder = new StringBuilder();
    int start = stopIdx >= 0 ? stopIdx : 0;
    Iterator<TagContextPair> it = tags.listIterator(start);
    int idx = start;

    while (it.hasNext()) {
      TagContextPair pair = it.next();
      if (idx != start) {
        builder.append(pair.getContext().getText());
      }
      // Opener markup is written for the stop entry and for unclosable entries, and only when
      // valid; a negative stopIdx never equals idx, so then only unclosable entries qualify.
      if (idx == stopIdx || pair.getTag().getTagTitle().canBeUnclosed()) {
        if (pair.getTag().isValidTag()) {
          builder.append(pair.getTag().toString());
        }
      }
      it.remove();
      idx++;
    }
    if (stopIdx >= 0) {
      context.append(builder.toString());
    } else {
      if (currentContext != null) {
        builder.append(currentContext.getText());
      }
      String t = builder.toString();
      // The collected text is reprocessed by a clone of the processor, which writes its output
      // into context.
      processor.clone(t).processSafe(context);
    }
    return context;
  }

  public TBaseBuilderContext closeAllTags(TBaseBuilderContext context, IWikiProcessor processor, boolean noMarkup) {
    if (noMarkup) {
      unclosedTags.clear();
      if (tags.isEmpty()) {
        return context;
      }
      // Joins every saved context onto the bottom one in stack order, then the current text with
      // trailing whitespace stripped, without writing any tag markup.
      TBaseBuilderContext result = tags.getFirst().getContext();
      ListIterator<TagContextPair> it = tags.listIterator(1);
      while (it.hasNext()) {
        result.append(it.next().getContext().getText());
      }
      result.append(StringUtils.stripEnd(context.getText(), " \n\r\t"));
      return result;
      
    }
    return closeAllTags(context, processor);
  }

  public TBaseBuilderContext closeAllTags(TBaseBuilderContext context, IWikiProcessor processor) {
    unclosedTags.clear();
    if (tags.isEmpty()) {
      return context;
    }
    // The bottom entry's saved context is the outermost one, so the flushed and reprocessed text
    // lands there.
    TBaseBuilderContext result = closeTagsWhile(-1, tags.getFirst().getContext(), context, processor);
    return result;
  }

  public boolean isEmpty() {
    return tags.isEmpty();
  }

  public int size() {
    return tags.size();
  }
  
  private void appendTag(HtmlTag tag, TBaseBuilderContext context) {
    String tagStr = tag.toString();
    // Trailing whitespace is cut from a closing inline tag only when the stack is empty, which
    // after closeTagsWhile means the closed tag was the bottom one.
    if (isEmpty() && !tag.isOpeningTag() && tag.getTagTitle().isInline()) {
      tagStr = StringUtils.stripEnd(tagStr, " \n\r\t");
    }
    if (!tag.isIgnoredTag()) {
      context.append(tagStr);
    }
  }

  private void appendTag(HtmlTag tag, StringBuilder context) {
    String tagStr = tag.toString();
    if (isEmpty() && !tag.isOpeningTag() && tag.getTagTitle().isInline()) {
      tagStr = StringUtils.stripEnd(tagStr, " \n\r\t");
    }
    if (!tag.isIgnoredTag()) {
      context.append(tagStr);
    }
  }
}
