/*
 * Holds the paging metadata of a Page: the previous and next references, the skip count, top,
 * total and the singleton-query flag, all bound to XML by field. There are no setters, so
 * subclasses assign the protected fields directly and provide getItems.
 */
package jetbrains.mps.webr.rpc.rest.json.common.runtime;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.jetbrains.annotations.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class BasePage<J> implements Page<J> {
	@XmlElement(name = "prev")
	protected String prev;

	@XmlElement(name = "next")
	protected String next;

	/**
	 * skip is a primitive, so it is 0 when never assigned and can never be null. top and total may
	 * be null when not set.
	 */
	@XmlElement(name = "skip")
	protected int skip;

	@XmlElement(name = "top")
	protected Integer top;

	@XmlElement(name = "total")
	protected Integer total;

	@XmlElement(name = "queriedSingleton")
	protected Boolean queriedSingleton;

	@Override
	@Nullable
	public String getPrev() {
		return prev;
	}

	@Override
	@Nullable
	public String getNext() {
		return next;
	}

	@Override
	public int getSkip() {
		return skip;
	}

	@Override
	@Nullable
	public Integer getTop() {
		return top;
	}

	@Override
	@Nullable
	public Integer getTotal() {
		return total;
	}

	@Override
	@Nullable
	public Boolean isQueriedSingleton() {
		return queriedSingleton;
	}
}
