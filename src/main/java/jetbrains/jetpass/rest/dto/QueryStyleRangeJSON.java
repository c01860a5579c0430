/*
 * Holds one styled span of a query as a bean with a nullable integer start and length and two
 * nullable strings, style and title. Every field starts as null. JAXB reads and writes the fields
 * directly because access is field-based. The setters are marked transient, so they are not bound
 * as a second set of properties.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "queryStyleRange")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryStyleRangeJSON {

	/**
	 * Boxed Integer rather than int, so an unset position stays null instead of turning into zero.
	 */
	@XmlElement(name = "start")
	private Integer start;

	@XmlElement(name = "length")
	private Integer length;

	@XmlElement(name = "style")
	private String style;

	@XmlElement(name = "title")
	private String title;

	@Nullable
	public Integer getStart() {
		return start;
	}

	@Nullable
	public Integer getLength() {
		return length;
	}

	@Nullable
	public String getStyle() {
		return style;
	}

	@Nullable
	public String getTitle() {
		return title;
	}

	@XmlTransient
	public void setStart(@Nullable Integer start) {
		this.start = start;
	}

	@XmlTransient
	public void setLength(@Nullable Integer length) {
		this.length = length;
	}

	@XmlTransient
	public void setStyle(@Nullable String style) {
		this.style = style;
	}

	@XmlTransient
	public void setTitle(@Nullable String title) {
		this.title = title;
	}

}
