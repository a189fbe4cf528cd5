/*
 * Mutable bean that describes an entity through boolean flags, string settings, two int values, an
 * EntityGroup reference and a list of Attribute objects. Setters store their arguments without
 * checks. A new instance has false flags, null strings and a null group, zero ints and an empty
 * attribute list. The attributes have a getter but no setter, so callers fill them by adding to
 * the returned list.
 */
package be.calberia.model.generator;

import java.util.ArrayList;
import java.util.List;

public class Gentity {

	private boolean addable;
	/**
	 * The three go-to-link fields are independent strings that stay null until set, and nothing
	 * here checks their format.
	 */
	private String afterCreateGoToLink;
	private String afterDeleteGoToLink;
	private String afterUpdateGoToLink;
	private boolean cconcept;
	private boolean creatable;
	private String dateFormat;
	private String description;
	/**
	 * The entitlement, identity and organisation direction values are plain strings that stay null
	 * until set. They are not checked against any set of allowed values.
	 */
	private String entitlementDirection;
	/**
	 * Stored by reference, so several Gentity or CCEnumeration objects can share one EntityGroup,
	 * and renaming that group shows in all of them.
	 */
	private EntityGroup entityGroup;
	private String iconClass;
	private String identityDirection;
	private String name;
	/**
	 * Defaults to 0 when never set, and nothing here keeps values unique across instances.
	 */
	private int number;
	private String organisationDirection;
	/**
	 * Security is kept as raw text and is not parsed here.
	 */
	private String security;
	/**
	 * The three search-result button flags are set separately and all start false.
	 */
	private boolean showDeleteButtonOnSearchResult;
	private boolean showDetailButtonOnSearchResult;
	private boolean showEditButtonOnSearchResult;
	private boolean showInMenu;
	private boolean showOnHomePage;
	/**
	 * A free-form string, unlike the int sortOrderInGroup; neither value is checked or interpreted
	 * here.
	 */
	private String sortOrder;
	/**
	 * Zero until set, so entities that are never given a value all share 0.
	 */
	private int sortOrderInGroup;
	private String sortProperty;
	private boolean uploadable;
	private boolean workflowEnabled;
	private String uiGroup;
	/**
	 * Created here and never replaced, since there is no setter, so every call to the getter
	 * returns the same list instance.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public boolean isAddable() {
		return addable;
	}

	public void setAddable(boolean addable) {
		this.addable = addable;
	}

	public String getAfterCreateGoToLink() {
		return afterCreateGoToLink;
	}

	public void setAfterCreateGoToLink(String afterCreateGoToLink) {
		this.afterCreateGoToLink = afterCreateGoToLink;
	}

	public String getAfterDeleteGoToLink() {
		return afterDeleteGoToLink;
	}

	public void setAfterDeleteGoToLink(String afterDeleteGoToLink) {
		this.afterDeleteGoToLink = afterDeleteGoToLink;
	}

	public String getAfterUpdateGoToLink() {
		return afterUpdateGoToLink;
	}

	public void setAfterUpdateGoToLink(String afterUpdateGoToLink) {
		this.afterUpdateGoToLink = afterUpdateGoToLink;
	}

	public boolean isCconcept() {
		return cconcept;
	}

	public void setCconcept(boolean cconcept) {
		this.cconcept = cconcept;
	}

	public boolean isCreatable() {
		return creatable;
	}

	public void setCreatable(boolean creatable) {
		this.creatable = creatable;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEntitlementDirection() {
		return entitlementDirection;
	}

	public void setEntitlementDirection(String entitlementDirection) {
		this.entitlementDirection = entitlementDirection;
	}

	public EntityGroup getEntityGroup() {
		return entityGroup;
	}

	public void setEntityGroup(EntityGroup entityGroup) {
		this.entityGroup = entityGroup;
	}

	public String getIconClass() {
		return iconClass;
	}

	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}

	public String getIdentityDirection() {
		return identityDirection;
	}

	public void setIdentityDirection(String identityDirection) {
		this.identityDirection = identityDirection;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getOrganisationDirection() {
		return organisationDirection;
	}

	public void setOrganisationDirection(String organisationDirection) {
		this.organisationDirection = organisationDirection;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public boolean isShowDeleteButtonOnSearchResult() {
		return showDeleteButtonOnSearchResult;
	}

	public void setShowDeleteButtonOnSearchResult(boolean showDeleteButtonOnSearchResult) {
		this.showDeleteButtonOnSearchResult = showDeleteButtonOnSearchResult;
	}

	public boolean isShowDetailButtonOnSearchResult() {
		return showDetailButtonOnSearchResult;
	}

	public void setShowDetailButtonOnSearchResult(boolean showDetailButtonOnSearchResult) {
		this.showDetailButtonOnSearchResult = showDetailButtonOnSearchResult;
	}

	public boolean isShowEditButtonOnSearchResult() {
		return showEditButtonOnSearchResult;
	}

	public void setShowEditButtonOnSearchResult(boolean showEditButtonOnSearchResult) {
		this.showEditButtonOnSearchResult = showEditButtonOnSearchResult;
	}

	public boolean isShowInMenu() {
		return showInMenu;
	}

	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public boolean isShowOnHomePage() {
		return showOnHomePage;
	}

	public void setShowOnHomePage(boolean showOnHomePage) {
		this.showOnHomePage = showOnHomePage;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrderInGroup() {
		return sortOrderInGroup;
	}

	public void setSortOrderInGroup(int sortOrderInGroup) {
		this.sortOrderInGroup = sortOrderInGroup;
	}

	public String getSortProperty() {
		return sortProperty;
	}

	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	public boolean isUploadable() {
		return uploadable;
	}

	public void setUploadable(boolean uploadable) {
		this.uploadable = uploadable;
	}

	public boolean isWorkflowEnabled() {
		return workflowEnabled;
	}

	public void setWorkflowEnabled(boolean workflowEnabled) {
		this.workflowEnabled = workflowEnabled;
	}

	public String getUiGroup() {
		return uiGroup;
	}

	public void setUiGroup(String uiGroup) {
		this.uiGroup = uiGroup;
	}

	/**
	 * Returns the live list rather than a copy, so adding or removing entries changes this entity
	 * directly. Duplicates and nulls are not rejected.
	 */
	public List<Attribute> getAttributes() {
		return attributes;
	}
}
