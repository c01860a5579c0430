/*
 * Writes HTML anchor tags into a builder that is supplied once through init. Ordinary links get an
 * escaped href, a rel="external" opening in mobile mode, and target and rel attributes when the
 * link does not begin with the normalized base URL. URLs whose scheme is outside SCHEMES become
 * bare text, and mail links get a mailto: prefix.
 */
package jetbrains.mps.webr.wiki.processor.runtime;

import jetbrains.mps.gtext.runtime.BaseHtmlStringUtil;
import jetbrains.mps.gtext.runtime.TBaseBuilderContext;

public final class LinkAppender {
  private static final String OPENING_TAG_START = "<a href=\"";
  private static final String OPENING_TAG_START_MOBILE = "<a rel=\"external\" href=\"";
  private static final String TAG_END = ">";
  private static final String QUOTE = "\"";
  private static final String MAIL_TO = "mailto:";

  private static final String CLOSING_TAG = "</a>";
  private static final String URL_PROTOCOL_END = "://";
  private static final String[] SCHEMES = "ftp|http|https|gopher|mailto|news|nntp|irc|prospero|telnet|wais|xmpp|file|data|afs|cid|mid|mailserver|nfs|tn3270|z39.50|skype|smsto|ed2k".split("\\|");

  private TBaseBuilderContext builder = null;
  private boolean mobile = false;
  private String baseUrl = "";

  /**
   * Must be called exactly once before the append methods, which use builder; a second call
   * throws. Passing a null builder leaves the appender uninitialized.
   */
  public void init(TBaseBuilderContext builder, boolean mobile, String baseUrl) {
    if (isInitialized()) {
      throw new IllegalStateException("LinkAppender already has been initilized");
    }
    this.builder = builder;
    this.mobile = mobile;
    this.baseUrl = normalizeBaseUrl(baseUrl);
  }

  public boolean isInitialized() {
    return builder != null;
  }

  /**
   * An unrecognized scheme, as in "foo:bar", emits only the text with no tag, while scheme-less
   * URLs such as "/a" pass the check and are linked.
   */
  public void appendLink(String url, String text) {
    if (!hasKnownScheme(url)) {
      builder.append(text);
      return;
    }
    LinkAppender.appendHrefForMobile(builder, mobile);
    builder.append(BaseHtmlStringUtil.html(url));
    builder.append(QUOTE);
    if (isExternalLink(baseUrl, url)) {
      builder.append(" target=\"_blank\" rel=\"noopener noreferrer\"");
    }
    builder.append(TAG_END);
    builder.append(text);
    builder.append(CLOSING_TAG);
  }

  /**
   * The address is escaped once, and that escaped form serves both as the href after mailto: and
   * as the visible link text.
   */
  public void appendMailToLink(String url) {
    url = BaseHtmlStringUtil.html(url);
    LinkAppender.appendHrefForMobile(builder, mobile);
    builder.append(MAIL_TO);
    builder.append(url);
    builder.append(QUOTE);
    builder.append(TAG_END);
    builder.append(url);
    builder.append(CLOSING_TAG);
  }

  private static boolean hasKnownScheme(String url) {
    if (url == null) {
      return true;
    }
    StringBuilder scheme = new StringBuilder();
    for (int i = 0; i < url.length(); i++) {
      char c = url.charAt(i);
      if (c == ':') {
        String name = scheme.toString().toLowerCase();
        for (String known : SCHEMES) {
          if (known.equals(name)) {
            return true;
          }
        }
        return false;
      }
      if (c == '/' || c == '?' || c == '#') {
        return true;
      }
      if (c > ' ') {
        scheme.append(c);
      }
    }
    return true;
  }

  private static String normalizeBaseUrl(String inputBaseUrl) {
    final int start = inputBaseUrl.indexOf(URL_PROTOCOL_END);
    if (start == -1) {
      return inputBaseUrl.toLowerCase();
    }
    return inputBaseUrl.substring(start + URL_PROTOCOL_END.length()).toLowerCase();
  }

  public static void appendHrefForMobile(TBaseBuilderContext builderContext, boolean mobile) {
    if (mobile) {
      builderContext.append(OPENING_TAG_START_MOBILE);
    } else {
      builderContext.append(OPENING_TAG_START);
    }
  }

  public static boolean isExternalLink(String baseUrl, String currentLinkUrl) {
    if (baseUrl == null || baseUrl.length() <= 0 || currentLinkUrl == null || currentLinkUrl.length() <= 0) {
      return false;
    }
    currentLinkUrl = currentLinkUrl.toLowerCase();
    int startLinkBody = currentLinkUrl.indexOf(URL_PROTOCOL_END);
    if (startLinkBody == -1) {
      // Without "://" the offset becomes -3, so the comparison below starts at index 0.
      startLinkBody = 0 - URL_PROTOCOL_END.length();
    }
    return !currentLinkUrl.startsWith(baseUrl, startLinkBody + URL_PROTOCOL_END.length());
  }
}
