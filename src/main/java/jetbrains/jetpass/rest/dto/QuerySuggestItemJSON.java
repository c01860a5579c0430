/*
 * Holds one suggestion entry as a JAXB-bound bean: text pieces (prefix, option, suffix,
 * description, group, icon) plus five nullable integer positions. There is no logic here. Each
 * getter returns its field and each setter overwrites it. The setters are transient, so
 * serialization goes through the fields only.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "querySuggestItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class QuerySuggestItemJSON {

	/**
	 * Prefix, option and suffix are stored as three separate strings; nothing in this class joins
	 * or trims them.
	 */
	@XmlElement(name = "prefix")
	private String prefix;

	@XmlElement(name = "option")
	private String option;

	@XmlElement(name = "suffix")
	private String suffix;

	@XmlElement(name = "description")
	private String description;

	/**
	 * The five position fields are boxed Integers, so an absent position serializes as missing or
	 * null rather than zero. Nothing here checks that a start is at or before its end, or that any
	 * position falls inside some text.
	 */
	@XmlElement(name = "matchingStart")
	private Integer matchingStart;

	@XmlElement(name = "matchingEnd")
	private Integer matchingEnd;

	@XmlElement(name = "caret")
	private Integer caret;

	@XmlElement(name = "completionStart")
	private Integer completionStart;

	@XmlElement(name = "completionEnd")
	private Integer completionEnd;

	/**
	 * Group and icon are free strings kept exactly as set; they are not checked against any list
	 * of known values.
	 */
	@XmlElement(name = "group")
	private String group;

	@XmlElement(name = "icon")
	private String icon;

	@Nullable
	public String getPrefix() {
		return prefix;
	}

	@Nullable
	public String getOption() {
		return option;
	}

	@Nullable
	public String getSuffix() {
		return suffix;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@Nullable
	public Integer getMatchingStart() {
		return matchingStart;
	}

	@Nullable
	public Integer getMatchingEnd() {
		return matchingEnd;
	}

	@Nullable
	public Integer getCaret() {
		return caret;
	}

	@Nullable
	public Integer getCompletionStart() {
		return completionStart;
	}

	@Nullable
	public Integer getCompletionEnd() {
		return completionEnd;
	}

	@Nullable
	public String getGroup() {
		return group;
	}

	@Nullable
	public String getIcon() {
		return icon;
	}

	/**
	 * Transient setters keep JAXB from binding property names twice alongside the same-named
	 * fields.
	 */
	@XmlTransient
	public void setPrefix(@Nullable String prefix) {
		this.prefix = prefix;
	}

	@XmlTransient
	public void setOption(@Nullable String option) {
		this.option = option;
	}

	@XmlTransient
	public void setSuffix(@Nullable String suffix) {
		this.suffix = suffix;
	}

	@XmlTransient
	public void setDescription(@Nullable String description) {
		this.description = description;
	}

	@XmlTransient
	public void setMatchingStart(@Nullable Integer matchingStart) {
		this.matchingStart = matchingStart;
	}

	@XmlTransient
	public void setMatchingEnd(@Nullable Integer matchingEnd) {
		this.matchingEnd = matchingEnd;
	}

	@XmlTransient
	public void setCaret(@Nullable Integer caret) {
		this.caret = caret;
	}

	@XmlTransient
	public void setCompletionStart(@Nullable Integer completionStart) {
		this.completionStart = completionStart;
	}

	@XmlTransient
	public void setCompletionEnd(@Nullable Integer completionEnd) {
		this.completionEnd = completionEnd;
	}

	@XmlTransient
	public void setGroup(@Nullable String group) {
		this.group = group;
	}

	@XmlTransient
	public void setIcon(@Nullable String icon) {
		this.icon = icon;
	}

}
