/*
 * Describes one model entity built from a name, a fully qualified class name, a type and a
 * string-keyed metaInfo map. The constructor turns metaInfo entries into typed flags, links and
 * sort settings, and fills gaps with defaults. It also derives a snake_case table name and a
 * package name. Attribute lists are split into plain attributes and relations, and each split is
 * cached lazily on first access. References, relations and import class names collect without
 * duplicates, and static helpers look up entities by name in a list. Ordering uses the metaInfo
 * "number" entry, while equality uses attributes, className, name and type.
 */
package be.calberia.model;

import be.calberia.util.ProjectConfiguration;
import be.personify.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Ordering and equality use different data: compareTo reads only the "number" metaInfo entry,
 * while equals checks attributes, className, name and type, so two unequal entities can still
 * compare as 0.
 */
public class CCEntity implements Serializable, Comparable<CCEntity> {

	private static final long serialVersionUID = -5019768545754110130L;

	private static final Logger logger = LogManager.getLogger(CCEntity.class.getName());

	private String name;
	private String group;
	private String frontendGroup;
	private String className;
	private String packageName;
	private String iconClass;
	private CCEntityType type;
	private boolean showInMenu;
	/**
	 * These three search-result button flags start true and change only when metaInfo holds a
	 * value for them.
	 */
	private boolean showEditButtonOnSearchResult = true,showDeleteButtonOnSearchResult=true,showDetailButtonOnSearchResult=true;
	
	private boolean showOnHomePage;
	private boolean workflowEnabled;
	private boolean isConcept;
	private int sortOrderInGroup;
	private String identityDirection;
	private String organisationDirection;
	private String entitlementDirection;
	private String deleteHref;
	private String createHref;
	private String updateHref;
	/**
	 * Without metaInfo, only the initializers apply: addable and the three button flags are true,
	 * while editable, deletable, creatable and searchable are false.
	 */
	private boolean addable = true;
	private boolean editable;
	private boolean deletable;
	private boolean creatable;
	private boolean searchable;
	/**
	 * Kept when metaInfo is null or gives no usable security value.
	 */
	private String security = "authenticated";

	private List<CCAttribute> attributes = new ArrayList<CCAttribute>();

	private List<CCEntity> references = new ArrayList<CCEntity>();
	private List<CCEntity> relations = new ArrayList<CCEntity>();
	private List<String> imports = new ArrayList<String>();

	private ProjectConfiguration configuration;
	/**
	 * Held by reference, not copied; getDescription and compareTo read it again after
	 * construction.
	 */
	private Map<String, String> metaInfo;
	
	private String sortProperty;
	private String sortOrder;
	private String dateFormat;
	private boolean uploadable;
	private String tableName;
	private boolean dashboard;
	private String dashboardField;
	
    private boolean auditable;
    
	/**
	 * These start as growable empty lists, but the constructor swaps them for fixed-size lists
	 * when metaInfo provides the property lists.
	 */
	private List<String> persistentPropertiesToIncludeOnSearchResult = new ArrayList<String>();
	private List<String> persistentPropertiesToIncludeOnEntityPage = new ArrayList<String>();
	
	/**
	 * Requires a non-null name and a className that contains at least one dot, or the derivations
	 * below throw.
	 */
	public CCEntity(ProjectConfiguration configuration, String name, String className, CCEntityType type, Map<String, String> metaInfo, List<String> imports) {
		this.configuration = configuration;
		this.name = name;
		
		// An underscore goes before each uppercase letter that follows a character, and then
		// everything is lowercased: "IdentityAttribute" becomes "identity_attribute". Matches do
		// not overlap, so "ABC" becomes "A_BC" and then "a_bc".
		this.tableName = name.replaceAll("(.)(\\p{Upper})", "$1_$2").toLowerCase();
		this.className = className;
		this.type = type;
		this.imports = imports;
		if (metaInfo != null) {
			this.metaInfo = metaInfo;
			this.group = metaInfo.get("group");
			this.frontendGroup = metaInfo.get("frontendGroup");
			String text = metaInfo.get("showInMenu");
			// Boolean.valueOf is true only for "true" in any case, so a missing or other value
			// gives false.
			this.showInMenu = Boolean.valueOf(text);
			// The default is true, and only a non-empty metaInfo value overrides it.
			this.showOnHomePage = true;
			text = metaInfo.get("showOnHomePage");
			if (StringUtils.isEmpty(text) == false) {
				this.showOnHomePage = Boolean.valueOf(text);
			}
			String icon = metaInfo.get("iconClass");
			if (StringUtils.isEmpty(icon)) {
				icon = "barcode";
			}
			this.iconClass = icon;
			if (metaInfo.get("sortOrderInGroup") != null) {
				// Stays 0 when the key is absent; a non-numeric value throws NumberFormatException
				// from the constructor.
				this.sortOrderInGroup = Integer.parseInt(metaInfo.get("sortOrderInGroup"));
			}
			this.workflowEnabled = Boolean.valueOf(metaInfo.get("workflowEnabled"));
			this.isConcept = Boolean.valueOf(metaInfo.get("isConcept"));
			this.identityDirection = metaInfo.get("identityDirection");
			this.organisationDirection = metaInfo.get("organisationDirection");
			this.entitlementDirection = metaInfo.get("entitlementDirection");
			this.deleteHref = metaInfo.get("afterDeleteGoToLink");
			this.createHref = metaInfo.get("afterCreateGoToLink");
			this.updateHref = metaInfo.get("afterUpdateGoToLink");
			// The five flags addable, searchable, editable, deletable and creatable default to
			// true only when the key is absent. An empty string is not null, so it reaches
			// Boolean.valueOf and gives false.
			String flag = metaInfo.get("addable");
			if (flag == null) {
				flag="true";
			}
			this.addable = Boolean.valueOf(flag);
			flag = metaInfo.get("searchable");
			if (flag == null) {
				flag="true";
			}
			this.searchable = Boolean.valueOf(flag);
			flag = metaInfo.get("editable");
			if (flag == null) {
				flag="true";
			}
			this.editable = Boolean.valueOf(flag);
			flag = metaInfo.get("deletable");
			if (flag == null) {
				flag="true";
			}
			this.deletable = Boolean.valueOf(flag);
			flag = metaInfo.get("creatable");
			if (flag == null) {
				flag="true";
			}
			this.creatable = Boolean.valueOf(flag);
			String securityValue = metaInfo.get("security");
			if (StringUtils.isEmpty(securityValue) == false) {
				this.security = securityValue;
			}
			this.sortOrder = metaInfo.get("sortOrder");
			this.sortProperty = metaInfo.get("sortProperty");
			this.dateFormat = metaInfo.get("dateFormat");
			flag = metaInfo.get("uploadable");
			// Unlike the flags above, a missing uploadable key means false.
			if (flag == null) {
				flag="false";
			}
			this.uploadable = Boolean.valueOf(flag);
			
			String editButtonValue = metaInfo.get("showEditButtonOnSearchResult");
			if (StringUtils.isEmpty(editButtonValue) == false) {
				this.showEditButtonOnSearchResult = Boolean.valueOf(editButtonValue);
			}
			
			String deleteButtonValue = metaInfo.get("showDeleteButtonOnSearchResult");
			if (StringUtils.isEmpty(deleteButtonValue) == false) {
				this.showDeleteButtonOnSearchResult = Boolean.valueOf(deleteButtonValue);
			}
			
			String detailButtonValue = metaInfo.get("showDetailButtonOnSearchResult");
			if (StringUtils.isEmpty(detailButtonValue) == false) {
				this.showDetailButtonOnSearchResult = Boolean.valueOf(detailButtonValue);
			}
			
			flag = metaInfo.get("tableName");
			// Only a null check is made, so any value present, even an empty one, replaces the
			// derived table name.
			if (flag != null) {
				this.tableName = flag;
			}
			
			flag = metaInfo.get("dashboard");
			if (flag == null) {
				flag="false";
			}
			this.dashboard = Boolean.valueOf(flag);
			this.dashboardField = metaInfo.get("dashboardField");
			
			if (metaInfo.get("persistentPropertiesToIncludeOnSearchResult") != null) {
				// Entries are not trimmed: "name, email" gives "name" and " email", and the
				// leading space stays.
				String[] parts = metaInfo.get("persistentPropertiesToIncludeOnSearchResult").split(",");
				// Arrays.asList returns a fixed-size list, so callers that add to or remove from
				// this list get UnsupportedOperationException.
				this.persistentPropertiesToIncludeOnSearchResult = Arrays.asList(parts);
			}
			
			if (metaInfo.get("persistentPropertiesToIncludeOnEntityPage") != null) {
				String[] parts = metaInfo.get("persistentPropertiesToIncludeOnEntityPage").split(",");
				this.persistentPropertiesToIncludeOnEntityPage = Arrays.asList(parts);
			}
			
			flag = metaInfo.get("auditable");
			if (flag == null) {
				flag="false";
			}
			this.auditable = Boolean.valueOf(flag);
		} else {
			// Only the icon gets a default here; every other field keeps its initializer or stays
			// null.
			this.iconClass = "barcode";
		}
		// Runs in both branches: "be.calberia.model.identity.Identity" gives
		// "be.calberia.model.identity". A className without a dot makes lastIndexOf return -1, and
		// substring then throws.
		this.packageName = className.substring(0, className.lastIndexOf("."));
	}

	/**
	 * Leaves name, className, packageName, configuration, metaInfo and iconClass null, so methods
	 * that read them, such as detectModule, haveToInclude or isSystemProperty, need setters called
	 * first.
	 */
	public CCEntity() {
	}

	public String getName() {
		return name;
	}

	public String getMultiName() {
		return StringUtils.getMultiIdentifier(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public CCEntityType getType() {
		return type;
	}

	public void setType(CCEntityType type) {
		this.type = type;
	}

	/**
	 * Returns the live list. Changes made after any attribute cache is built do not show up in the
	 * cached views.
	 */
	public List<CCAttribute> getAttributes() {
		return attributes;
	}

	public Map<String, String> getMetaInfo() {
		return metaInfo;
	}

	public void setMetaInfo(Map<String, String> metaInfo) {
		this.metaInfo = metaInfo;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * A single cache shared by every call to filterAttributes, whatever source list is passed.
	 */
	private List<CCAttribute> filterAttributes = null;
	/**
	 * Fills all three attribute caches at once. Call it only after the attribute list is complete,
	 * because the caches are never rebuilt.
	 */
	public void initializeCache() {
		getAttributesWithoutRelationsFiltered();
		getAttributesWithoutRelations();
		getRelationsWithoutAttributes();
	}

	/**
	 * Builds the id-free list once from the first source and returns that same list on every later
	 * call, even if a different source is passed.
	 */
	private List<CCAttribute> filterAttributes(List<CCAttribute> source) {
		if (filterAttributes == null) {
			filterAttributes = new ArrayList<CCAttribute>();
			for (CCAttribute attribute : source) {
				if (attribute.getName().equalsIgnoreCase("id") == false) {
					filterAttributes.add(attribute);
				}
			}
		}
		return filterAttributes;
	}

	private List<CCAttribute> attributesWithoutRelationsFiltered = null;

	/**
	 * Keeps non-list types and types starting with "List<String", then drops "id". For attributes
	 * id:Long, name:String, tags:List<String>, roles:List<Role>, the result is name and tags.
	 */
	public List<CCAttribute> getAttributesWithoutRelationsFiltered() {
		if (attributesWithoutRelationsFiltered == null) {
			attributesWithoutRelationsFiltered = new ArrayList<CCAttribute>();
			for (CCAttribute a : attributes) {
				if (a.getType().startsWith("List<")) {
					if (a.getType().startsWith("List<String")) {
						attributesWithoutRelationsFiltered.add(a);
					}
				} else {
					attributesWithoutRelationsFiltered.add(a);
				}
			}
			// The temporary list is replaced by the filtered one, which drops any attribute named
			// "id" in any case.
			attributesWithoutRelationsFiltered = filterAttributes(attributesWithoutRelationsFiltered);
		}
		return attributesWithoutRelationsFiltered;
	}

	private List<CCAttribute> attributesWithoutRelations = null;

	/**
	 * Uses the same split as the filtered view but keeps "id". With the example above it returns
	 * id, name and tags.
	 */
	public List<CCAttribute> getAttributesWithoutRelations() {
		if (attributesWithoutRelations == null) {
			attributesWithoutRelations = new ArrayList<CCAttribute>();
			String type = null;
			for (CCAttribute a : attributes) {
				type = a.getType();
				if (type.startsWith("List<String")) {
					attributesWithoutRelations.add(a);
				}
				// The two checks cannot both be true, so an attribute is never added twice. Map
				// types do not start with "List<" and land here.
				if (type.startsWith("List<") == false) {
					attributesWithoutRelations.add(a);
				}
			}
		}
		return attributesWithoutRelations;
	}

	private List<CCAttribute> relationsWithoutAttributes = null;

	/**
	 * The complement of getAttributesWithoutRelations: it holds only list types not starting with
	 * "List<String", such as roles:List<Role>. Because the test is a prefix match, a type like
	 * "List<StringValue>" counts as an attribute, not a relation.
	 */
	public List<CCAttribute> getRelationsWithoutAttributes() {
		if (relationsWithoutAttributes == null) {
			relationsWithoutAttributes = new ArrayList<CCAttribute>();
			String type = null;
			for (CCAttribute a : attributes) {
				type = a.getType();
				if (type.startsWith("List<")) {
					if (type.startsWith("List<String") == false) {
						relationsWithoutAttributes.add(a);
					}
				}
			}
		}
		return relationsWithoutAttributes;
	}

	/**
	 * Matches either the bare entity name or exactly "List<Name>": with an entity "Role", both
	 * "Role" and "List<Role>" match, but "Set<Role>" and "List<Role >" do not.
	 */
	public static boolean isEntity(String string, List<CCEntity> entities) {
		for (CCEntity ent : entities) {
			if (string.equals(ent.getName()) || (string).equals("List<" + ent.getName() + ">")) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same matching as isEntity and falls back to "barcode", the constructor's default
	 * icon, when no entity matches.
	 */
	public static String getIconClass(String entityName, List<CCEntity> entities) {
		for (CCEntity ent : entities) {
			if (entityName.equals(ent.getName()) || (entityName).equals("List<" + ent.getName() + ">")) {
				return ent.getIconClass();
			}
		}
		return "barcode";
	}

	/**
	 * Unlike isEntity, this matches only the bare name, not the "List<...>" form.
	 */
	public boolean entityExists(String entityName, List<CCEntity> entities) {
		for (CCEntity ent : entities) {
			if (entityName.equals(ent.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks the given list only; this entity's own isConcept flag counts only if it is in that
	 * list.
	 */
	public boolean containsConcepts(List<CCEntity> entities) {
		for (CCEntity c : entities) {
			if (c.isConcept) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMap(String string) {
		if (string.startsWith("Map<")) {
			return true;
		}
		return false;
	}

	/**
	 * Requires the exact text "List<String>", whereas the attribute splits above use a prefix
	 * match.
	 */
	public static boolean isStringList(String string) {
		if (string.equals("List<String>")) {
			return true;
		}
		return false;
	}

	/**
	 * Does not clear the attribute caches, so views built before this call keep the old
	 * attributes.
	 */
	public void setAttributes(List<CCAttribute> attributes) {
		this.attributes = attributes;
	}

	public String nameToCamelCase() {
		// turns the camel-case entity name into snake_case
		Matcher m = Pattern.compile("(?<=[a-z])[A-Z]").matcher(getName());
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, "_" + m.group().toLowerCase());
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public List<CCEntity> getReferences() {
		return references;
	}

	public void setReferences(List<CCEntity> references) {
		this.references = references;
	}

	public void addReference(CCEntity entity) {
		// The contains check relies on the overridden equals, so an entity with the same
		// attributes, className, name and type counts as a duplicate. Its class import is added
		// only when the reference is new.
		if (references.contains(entity) == false) {
			references.add(entity);
			addImport(entity.getClassName());
		}
	}

	public void addImport(String className) {
		// Changes the list given to the constructor, since that list is stored without copying; a
		// null or unmodifiable list makes this fail.
		if (imports.contains(className) == false) {
			imports.add(className);
		}
	}

	public List<CCEntity> getRelations() {
		return relations;
	}

	public void addRelation(CCEntity entity) {
		// Deduplicated like addReference but adds no import.
		if (relations.contains(entity) == false) {
			relations.add(entity);
		}
	}
	public void setRelations(List<CCEntity> relations) {
		this.relations = relations;
	}

	public boolean isShowInMenu() {
		return showInMenu;
	}

	public void setShowInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public String getIconClass() {
		return iconClass;
	}

	public void setIconClass(String iconClass) {
		this.iconClass = iconClass;
	}

	public boolean isWorkflowEnabled() {
		return workflowEnabled;
	}

	public void setWorkflowEnabled(boolean workflowEnabled) {
		this.workflowEnabled = workflowEnabled;
	}

	public boolean isConcept() {
		return isConcept;
	}

	public void setConcept(boolean isConcept) {
		this.isConcept = isConcept;
	}

	public int getSortOrderInGroup() {
		return sortOrderInGroup;
	}

	public void setSortOrderInGroup(int sortOrderInGroup) {
		this.sortOrderInGroup = sortOrderInGroup;
	}

	public String getIdentityDirection() {
		return identityDirection;
	}

	public void setIdentityDirection(String identityDirection) {
		this.identityDirection = identityDirection;
	}

	public String getDeleteHref() {
		return deleteHref;
	}

	public void setDeleteHref(String deleteHref) {
		this.deleteHref = deleteHref;
	}
	
	public String getUpdateHref() {
		return updateHref;
	}
	
	public void setUpdateHref(String updateHref) {
		this.updateHref = updateHref;
	}

	public String getCreateHref() {
		return createHref;
	}

	public void setCreateHref(String createHref) {
		this.createHref = createHref;
	}

	public boolean isAddable() {
		return addable;
	}

	public void setAddable(boolean addable) {
		this.addable = addable;
	}
	
	public List<String> getImports() {
		return imports;
	}
	
	
	public void setImports(List<String> imports) {
		this.imports = imports;
	}
	
	public String getSecurity() {
		return security;
	}
	
	public void setSecurity(String security) {
		this.security = security;
	}
	
	public ProjectConfiguration getConfiguration() {
		return configuration;
	}
	
	public void setConfiguration(ProjectConfiguration configuration) {
		this.configuration = configuration;
	}
	
	
	public String getTableName() {
		return tableName;
	}
	
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getSortProperty() {
		return sortProperty;
	}
	
	
	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}
	
	
	public String getSortOrder() {
		return sortOrder;
	}
	
	
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	
	public String getDateFormat() {
		return dateFormat;
	}
	
	
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	
	public boolean isShowOnHomePage() {
		return showOnHomePage;
	}
	
	
	public void setShowOnHomePage(boolean showOnHomePage) {
		this.showOnHomePage = showOnHomePage;
	}
	
	
	public boolean isUploadable() {
		return uploadable;
	}
	
	
	public void setUploadable(boolean uploadable) {
		this.uploadable = uploadable;
	}
	
	public String getDashboardField() {
		return dashboardField;
	}
	
	
	public void setDashboardField(String dashboardField) {
		this.dashboardField = dashboardField;
	}
	
	
	public String getDescription() {
		// Returns an empty string both when metaInfo is missing and when it has no description.
		if (metaInfo == null) {
			return "";
		}
		String description = metaInfo.get("description");
		if (description == null) {
			return "";
		}
		return description;
	}
	
	public boolean haveToInclude(String modelPackage) {
		// Takes comma-separated package prefixes: with "be.calberia.model,be.other", package
		// "be.calberia.model.identity" matches. An empty or null argument includes every entity.
		if (StringUtils.isEmpty(modelPackage) == false) {
			String[] modelPackages = modelPackage.split(",");
			for (String mp : modelPackages) {
				if (getPackageName().startsWith(mp)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	public boolean haveToInclude(List<String> modelPackage) {
		// Same prefix rule as the String overload; an empty list includes everything, and a null
		// list throws.
		if (modelPackage.size()>0) {
			for (String mp : modelPackage) {
				if (getPackageName().startsWith(mp)) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public int compareTo(CCEntity other) {
		// A missing metaInfo or "number" counts as 100. An entity with number "5" sorts before one
		// with none, because 5 < 100. A non-numeric number throws NumberFormatException during
		// sorting.
		String thisNumber = "100";
		if (this.getMetaInfo() != null) {
			thisNumber = this.getMetaInfo().get("number");
			thisNumber=thisNumber==null?"100":thisNumber;
		}
		String otherNumber = "100";
		if (other.getMetaInfo() != null) {
			otherNumber = other.getMetaInfo().get("number");
			otherNumber=otherNumber==null?"100":otherNumber;
		}
		
		return Integer.compare(Integer.parseInt(thisNumber), Integer.parseInt(otherNumber));
	}
	
	public boolean isDashboard() {
		return dashboard;
	}
	
	public void setDashboard(boolean dashboard) {
		this.dashboard = dashboard;
	}
	
	@Override
	public String toString() {
		return "CCEntity [name=" + name + ", group=" + group + ", className=" + className + ", packageName=" + packageName + ", iconClass=" + iconClass + ", type=" + type + ", showInMenu=" + showInMenu + ", showOnHomePage=" + showOnHomePage + ", workflowEnabled=" + workflowEnabled + ", isConcept="
				+ isConcept + ", sortOrderInGroup=" + sortOrderInGroup + ", identityDirection=" + identityDirection + ", deleteHref=" + deleteHref + ", createHref=" + createHref + ", addable=" + addable + ", security=" + security + ", attributes=" + attributes + ", references=" + references + ", relations="
				+ relations + ", imports=" + imports + ", configuration=" + configuration + ", metaInfo=" + metaInfo + "]";
	}
	
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		CCEntity other = (CCEntity) obj;

		// comparing
		if (this.attributes == null) {
			if (other.attributes != null) {
				return false;
			}
		} else {
			if (!this.attributes.equals(other.attributes)) {
				return false;
			}
		}

		if (this.className == null) {
			if (other.className != null) {
				return false;
			}
		} else {
			if (!this.className.equals(other.className)) {
				return false;
			}
		}

		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else {
			if (!this.name.equals(other.name)) {
				return false;
			}
		}

		if (this.type != other.type) {
			return false;
		}

		return true;
	}
	
	public String generateUUID() {
		// Returns a new random value on every call, so repeated calls in one render do not agree.
		return UUID.randomUUID().toString();
	}
	
	public String detectModule() { 
		// Needs a configuration whose "modelPackage" appears in packageName and is followed by at
		// least one more segment, or the substring bounds fail.
		String modelP = configuration.getString("modelPackage");
		// The +1 skips the dot after the model package. With model "be.calberia.model" and package
		// "be.calberia.model.identity.sub", from points at "identity" and to at the following dot,
		// giving "identity". Without a further dot, the rest of the package is used.
		int from = packageName.indexOf(modelP)+modelP.length()+1;
		int to = packageName.indexOf(".", from);
		if (to==-1) {
			to = packageName.length();
		}
		String moduleName = packageName.substring(from,to);
		// The "util" segment, in any case, maps to the module name "vault".
		if (moduleName.equalsIgnoreCase("util")) {
			return "vault";
		}
		return moduleName;
	}
	public boolean isShowEditButtonOnSearchResult() {
		return showEditButtonOnSearchResult;
	}
	
	public void setShowEditButtonOnSearchResult(boolean showEditButtonOnSearchResult) {
		this.showEditButtonOnSearchResult = showEditButtonOnSearchResult;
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
	
	public boolean isShowAllButtonsOnSearchResult() {
		// True only when all three button flags are true; any one false gives false.
		return (isShowDeleteButtonOnSearchResult()==true && isShowDetailButtonOnSearchResult()==true && isShowEditButtonOnSearchResult()==true );
	}

	public boolean containsList() {
		boolean contains = false;
		for (CCAttribute attr : attributes) {
			if (attr.isList()==true) {
				return true;
			}
		}
		return contains;
	}
	
	public boolean containsOneToOne(List<CCEntity> entities) {
		// True on the first attribute whose type names an entity, as decided by isEntity against
		// the given list, and which CCAttribute reports as not a list.
		boolean contains = false;
		for (CCAttribute attr : attributes) {
			if (isEntity(attr.getType(), entities) && attr.isList()==false) {
				return true;
			}
		}
		return contains;
	}
	public List<String> getGroups(List<CCEntity> entities) {
		// Collects distinct groups from the given list in first-seen order; entities without a
		// group add a single null entry.
		List<String> groupList = new ArrayList<String>();
		for (CCEntity e: entities) {
			if (groupList.contains(e.getGroup())==false) {
				groupList.add(e.getGroup());
			}
		}
		return groupList;
	}
	
	public String getFrontendGroup() {
		return frontendGroup;
	}
	
	
	public void setFrontendGroup(String frontendGroup) {
		this.frontendGroup = frontendGroup;
	}
	
	
	public String getOrganisationDirection() {
		return organisationDirection;
	}
	
	
	public void setOrganisationDirection(String organisationDirection) {
		this.organisationDirection = organisationDirection;
	}
	
	
	public String getEntitlementDirection() {
		return entitlementDirection;
	}
	
	
	public void setEntitlementDirection(String entitlementDirection) {
		this.entitlementDirection = entitlementDirection;
	}
	
	
	public boolean isEditable() {
		return editable;
	}
	
	
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	
	public boolean isDeletable() {
		return deletable;
	}
	
	
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}
	
	
	public boolean isCreatable() {
		return creatable;
	}
	
	
	public void setCreatable(boolean creatable) {
		this.creatable = creatable;
	}
	
	
	public boolean containsAttributeOfType(String attributeType) {
		for (CCAttribute a : attributes) {
			// Needs an exact, case-sensitive type match, so "List<Role>" does not match "Role".
			if (a.getType().equals(attributeType)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isSystemProperty() {
		// Decided only by the name suffix, and it throws if name is null.
		return name.endsWith("SystemProperty");
	}
	
	
	
	public List<String> getPersistentPropertiesToIncludeOnSearchResult() {
		return persistentPropertiesToIncludeOnSearchResult;
	}
	
	
	public void setPersistentPropertiesToIncludeOnSearchResult(List<String> persistentPropertiesToIncludeOnSearchResult) {
		this.persistentPropertiesToIncludeOnSearchResult = persistentPropertiesToIncludeOnSearchResult;
	}
	
	
	public List<String> getPersistentPropertiesToIncludeOnEntityPage() {
		return persistentPropertiesToIncludeOnEntityPage;
	}
	
	
	public void setPersistentPropertiesToIncludeOnEntityPage(List<String> persistentPropertiesToIncludeOnEntityPage) {
		this.persistentPropertiesToIncludeOnEntityPage = persistentPropertiesToIncludeOnEntityPage;
	}
	
	
	public boolean isAuditable() {
		return auditable;
	}
	
	
	public void setAuditable(boolean auditable) {
		this.auditable = auditable;
	}
}
