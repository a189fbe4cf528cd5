/*
 * Plain mutable bean that describes one attribute through boolean flags and string settings. Each
 * setter stores its argument without checks, and each getter returns the stored value. A new
 * instance has every flag false and every string null until it is set. Gentity keeps instances in
 * its attributes list, but an Attribute holds no link back to the object that owns it.
 */
package be.calberia.model.generator;

public class Attribute {

	private boolean addable;
	private boolean creatable;
	private String customRenderer;
	/**
	 * The date format is stored as raw text and is not parsed or validated here.
	 */
	private String dateFormat;
	private String dependantChoice;
	private String description;
	private boolean editable;
	/**
	 * This flag is independent of the type string, and nothing here ties the two together or links
	 * the attribute to a CCEnumeration.
	 */
	private boolean enumeration;
	private String filter;
	private String name;
	private boolean required;
	private boolean searchable;
	private boolean showInSearchResultGrid;
	/**
	 * Kept separate from showInSearchResultGrid, so setting one leaves the other unchanged.
	 */
	private boolean showInSearchResultGridMobile;
	/**
	 * The type is a free-form string, and nothing here restricts it to known values.
	 */
	private String type;
	private boolean viewable;

	public boolean isAddable() {
		return addable;
	}

	public void setAddable(boolean addable) {
		this.addable = addable;
	}

	public boolean isCreatable() {
		return creatable;
	}

	public void setCreatable(boolean creatable) {
		this.creatable = creatable;
	}

	public String getCustomRenderer() {
		return customRenderer;
	}

	public void setCustomRenderer(String customRenderer) {
		this.customRenderer = customRenderer;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDependantChoice() {
		return dependantChoice;
	}

	public void setDependantChoice(String dependantChoice) {
		this.dependantChoice = dependantChoice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEnumeration() {
		return enumeration;
	}

	public void setEnumeration(boolean enumeration) {
		this.enumeration = enumeration;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isShowInSearchResultGrid() {
		return showInSearchResultGrid;
	}

	public void setShowInSearchResultGrid(boolean showInSearchResultGrid) {
		this.showInSearchResultGrid = showInSearchResultGrid;
	}

	public boolean isShowInSearchResultGridMobile() {
		return showInSearchResultGridMobile;
	}

	public void setShowInSearchResultGridMobile(boolean showInSearchResultGridMobile) {
		this.showInSearchResultGridMobile = showInSearchResultGridMobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isViewable() {
		return viewable;
	}

	public void setViewable(boolean viewable) {
		this.viewable = viewable;
	}
}
