/*
 * Describes one attribute of a generated entity model: a name, a type string and a set of display,
 * edit and storage settings read once from a string-to-string metaInfo map in the constructor.
 * Boolean settings start from field defaults and change only when their key is present, so an
 * absent key keeps the default. The type helpers strip a "List<...>" wrapper and pass the inner
 * type to StringUtils for plural or singular forms. The name helpers turn camel-case into
 * underscore-separated words, and containsAttributeOfType checks a list of CCEntity objects for
 * the entity matching this type.
 */
package be.calberia.model;

import be.personify.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CCAttribute{
	private String name;   
	private String type;
	private String className;
	private Map<String, String> metaInfo;
	/**
	 * These display and edit flags default to true and stay so unless metaInfo carries the
	 * matching key.
	 */
	private boolean searchable = true;
	private boolean showInSearchResultGrid = true;
	private boolean showInSearchResultGridMobile = true;
	private boolean addable = true;
	private boolean enumeration = false;
	private boolean viewable = true;
	private boolean editable = true;
	private boolean creatable = true;
	private boolean required = true;
	private String dependantChoice = null;
	private String dateFormat = null;
	private String customRenderer = null;
	private String filter = null;
	/**
	 * Defaults to false as an uninitialised boolean, unlike most flags above.
	 */
	private boolean secret;
	private String validationPattern = null;
	private String fixedInitialValue = null;
	private boolean dashboardExclude = false;
	private String dashboardSubtypeDirection = null;
	private String unit = null;
	private String dateHighlighter = null;
	
	/**
	 * The map reference is stored as given, but the flags are parsed only here, so later changes
	 * to the map or a later setMetaInfo call do not update them. Boolean.valueOf yields true only
	 * for "true" in any letter case, so a value such as "yes" sets the flag to false.
	 */
	public CCAttribute(String name, String type, Map<String, String> metaInfo, boolean enumeration){
		this.name = name;
		this.type = type;
		this.metaInfo = metaInfo;
		if(metaInfo != null) {
			// This group checks only for a non-null value, so an empty string turns a flag false
			// and is stored as is in the string settings.
			if(metaInfo.get("searchable") != null)
				searchable = Boolean.valueOf(metaInfo.get("searchable"));
			if(metaInfo.get("addable") != null)
				addable = Boolean.valueOf(metaInfo.get("addable"));
			if(metaInfo.get("showInSearchResultGrid") != null)
				showInSearchResultGrid = Boolean.valueOf(metaInfo.get("showInSearchResultGrid"));
			if(metaInfo.get("showInSearchResultGridMobile") != null)
				showInSearchResultGridMobile = Boolean.valueOf(metaInfo.get("showInSearchResultGridMobile"));
			if(metaInfo.get("viewable") != null)
				viewable = Boolean.valueOf(metaInfo.get("viewable"));
			if(metaInfo.get("creatable") != null)
				creatable = Boolean.valueOf(metaInfo.get("creatable"));
			if(metaInfo.get("editable") != null)
				editable = Boolean.valueOf(metaInfo.get("editable"));
			if(metaInfo.get("required") != null)
				required = Boolean.valueOf(metaInfo.get("required"));
			if(metaInfo.get("dependantChoice") != null)
				dependantChoice = metaInfo.get("dependantChoice");
			if(metaInfo.get("dateFormat") != null)
				dateFormat = metaInfo.get("dateFormat");
			if(metaInfo.get("customRenderer") != null)
				customRenderer = metaInfo.get("customRenderer");
			if(metaInfo.get("filter") != null){
				filter = metaInfo.get("filter");
				// a filter must consist of exactly two dot-separated parts
				String[] filterPart = filter.split("\\.");
				// split drops trailing empty strings, so "a.b" passes, "a.b.c" (3 parts), "ab" (1)
				// and "a." (1) throw, while ".b" gives ["", "b"] and passes.
				if(filterPart.length != 2)
					throw new RuntimeException("filter " + filter + " is not valid format xxxxxx.yyyyyyyy "+ filterPart.length);
			}
			// From here on, values that StringUtils.isEmpty reports as empty leave the default
			// untouched instead of being stored.
			String secretString = metaInfo.get("secret");
			if(!StringUtils.isEmpty(secretString)) {
				secret = Boolean.valueOf(secretString);
			}
			String validationPatternString = metaInfo.get("validationPattern");
			if(!StringUtils.isEmpty(validationPatternString))
				validationPattern = validationPatternString;
			String fixedInitialValueString = metaInfo.get("fixedInitialValue");
			if(!StringUtils.isEmpty(fixedInitialValueString))
				fixedInitialValue = fixedInitialValueString;
			String dashboardExcludeString = metaInfo.get("dashboardExclude");
			if(!StringUtils.isEmpty(dashboardExcludeString))
				dashboardExclude = Boolean.valueOf(dashboardExcludeString);
			String dashboardSubtypeDirectionString = metaInfo.get("dashboardSubtypeDirection");
			if(!StringUtils.isEmpty(dashboardSubtypeDirectionString))
				dashboardSubtypeDirection = dashboardSubtypeDirectionString;
			String unitString = metaInfo.get("unit");
			if(!StringUtils.isEmpty(unitString))
				unit = unitString;
			String dateHighlighterString = metaInfo.get("dateHighlighter");
			if(!StringUtils.isEmpty(dateHighlighterString))
				dateHighlighter = dateHighlighterString;
		}
		// Taken from the parameter rather than metaInfo, so no map key can set it.
		this.enumeration = enumeration;
	}
	public String getName(){
		return name;
	}
	
	private static final List<String> reservedNames = Arrays.asList(new String[] { "group" });
	/**
	 * List.contains uses equals, so "group" becomes "group_" while "Group" or any other name is
	 * returned unchanged.
	 */
	public String getDatabaseSafeName() {
		if(reservedNames.contains(name))
			return name+"_";
		else
			return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	public String getType(){
		return type;
	}
	public void setType(String type){
		this.type = type;
	}
	/**
	 * "List<" is five characters and length()-1 drops the closing ">", so "List<Order>" passes
	 * "Order" to getMultiIdentifier. Like every type helper here, type must not be null.
	 */
	public String getMultiType(){
		if(type.startsWith("List<")){
			return StringUtils.getMultiIdentifier(type.substring(5,  type.length()-1));
		}
		return StringUtils.getMultiIdentifier(type);
	}
	
	/**
	 * Same unwrapping as getMultiType, but applied to the argument, so it reads no field of this
	 * attribute.
	 */
	public String getMultiTypeString(String typeString){
		if(typeString.startsWith("List<")){
			return StringUtils.getMultiIdentifier(typeString.substring(5,  typeString.length()-1));
		}
		return StringUtils.getMultiIdentifier(typeString);
	}
	
	/**
	 * "List<Order>" gives "Order"; a non-list type such as "String" is returned unchanged.
	 */
	public String getSingleType(){
		if(type.startsWith("List<")){
			return type.substring(5,  type.length()-1);
		}
		return type;
	}
	
	public String getSingleName(){
		return StringUtils.getSingleIdentifier(name);
	}
	
	/**
	 * Differs from getMultiType only for non-list types, which come back unchanged instead of
	 * passing through getMultiIdentifier.
	 */
	public String getMultiOrSingleType(){
		if(type.startsWith("List<")){
			return StringUtils.getMultiIdentifier(type.substring(5,  type.length()-1));
		}
		return type;
	}
	
	public boolean isList(){
		if(type.startsWith("List<")){
			return true;
		}
		return false;
	}

	/**
	 * A prefix test, so only a type starting with exactly "List<String>" counts.
	 */
	public boolean isStringList(){
		if(type.startsWith("List<String>")){
			return true;
		}
		return false;
	}
	
	public String getDependantChoice() {
		return dependantChoice;
	}
	public void setDependantChoice(String dependantChoice) {
		this.dependantChoice = dependantChoice;
	}

	public boolean isEnumeration() {
		return enumeration;
	}
	public void setEnumeration(boolean enumeration) {
		this.enumeration = enumeration;
	}
	public boolean isSearchable() {
		return searchable;
	}
	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	public boolean isShowInSearchResultGrid() {
		return showInSearchResultGrid;
	}
	public void setShowInSearchResultGrid(boolean showInSearchResultGrid) {
		this.showInSearchResultGrid = showInSearchResultGrid;
	}
	public boolean isAddable() {
		return addable;
	}
	public void setAddable(boolean addable) {
		this.addable = addable;
	}
	/**
	 * The comparison ignores case, so both "boolean" and "Boolean" give "is"; every other type
	 * gives "get".
	 */
	public String getGetIdentifier(){
		if(type.equalsIgnoreCase("boolean"))
			return "is";
		return "get";
	}
	public boolean isEditable() {
		return editable;
	}
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	public boolean isViewable() {
		return viewable;
	}
	public void setViewable(boolean viewable) {
		this.viewable = viewable;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public String getCustomRenderer() {
		return customRenderer;
	}
	public void setCustomRenderer(String customRenderer) {
		this.customRenderer = customRenderer;
	}
	public String getFilter() {
		return filter;
	}
	/**
	 * No two-part check happens here, unlike in the constructor.
	 */
	public void setFilter(String filter) {
		this.filter = filter;
	}
	
	/**
	 * filter must be non-null and hold a dot; for "customer.id" this gives "customer" and
	 * getFilterRight gives "id". If the filter has no dot, getFilterRight throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getFilterLeft(){
		return filter.split("\\.")[0];
	}
	
	public String getFilterRight(){
		return filter.split("\\.")[1];
	}
	
	@Override
	public String toString() {
		return "CCAttribute [name=" + name + ", type=" + type + ", className=" + className + ", metaInfo=" + metaInfo
				+ ", searchable=" + searchable + ", showInSearchResultGrid=" + showInSearchResultGrid + ", addable="
				+ addable + ", enumeration=" + enumeration + ", viewable=" + viewable + ", editable=" + editable
				+ ", creatable=" + creatable + ", required=" + required + ", dependantChoice=" + dependantChoice
				+ ", dateFormat=" + dateFormat + ", customRenderer=" + customRenderer + ", filter=" + filter + "]";
	}
	public Map<String, String> getMetaInfo() {
		return metaInfo;
	}
	public void setMetaInfo(Map<String, String> metaInfo) {
		this.metaInfo = metaInfo;
	}
	public boolean isCreatable() {
		return creatable;
	}
	public void setCreatable(boolean creatable) {
		this.creatable = creatable;
	}
	public boolean isShowInSearchResultGridMobile() {
		return showInSearchResultGridMobile;
	}
	public void setShowInSearchResultGridMobile(boolean showInSearchResultGridMobile) {
		this.showInSearchResultGridMobile = showInSearchResultGridMobile;
	}
	public boolean isDashboardExclude() {
		return dashboardExclude;
	}
	public void setDashboardExclude(boolean dashboardExclude) {
		this.dashboardExclude = dashboardExclude;
	}
	public String getDashboardSubtypeDirection() {
		return dashboardSubtypeDirection;
	}
	public void setDashboardSubtypeDirection(String dashboardSubtypeDirection) {
		this.dashboardSubtypeDirection = dashboardSubtypeDirection;
	}
	public String getValidationPattern() {
		return validationPattern;
	}
	public void setValidationPattern(String validationPattern) {
		this.validationPattern = validationPattern;
	}
	public String getFixedInitialValue() {
		return fixedInitialValue;
	}
	public void setFixedInitialValue(String fixedInitialValue) {
		this.fixedInitialValue = fixedInitialValue;
	}
	public String getDateHighlighter() {
		return dateHighlighter;
	}
	public void setDateHighlighter(String dateHighlighter) {
		this.dateHighlighter = dateHighlighter;
	}

	// puts an underscore before every uppercase letter that follows a lowercase one and lowercases it
	public String nameToCamelCase(){
		// The lookbehind matches only an uppercase letter preceded by a lowercase one, so
		// "firstName" gives "first_name", "FirstName" gives "First_name" and "myURL" gives
		// "my_uRL". The pattern is compiled again on each call.
		Matcher m = Pattern.compile("(?<=[a-z])[A-Z]").matcher(getName());
		// appendReplacement takes a StringBuffer here. The replacement needs no escaping because
		// "_" plus a lowercase letter holds no "$" or "\".
		StringBuffer sb = new StringBuffer();
		while(m.find())
		    m.appendReplacement(sb,"_"+m.group().toLowerCase());
		m.appendTail(sb);
	    
		return sb.toString();
	}
	
	/**
	 * Uses the unwrapped type and then lowercases the whole result, so "List<OrderLine>" gives
	 * "OrderLine", then "Order_line", then "order_line".
	 */
	public String singleTypeToCamelCase(){
		Matcher m = Pattern.compile("(?<=[a-z])[A-Z]").matcher(getSingleType());
		StringBuffer sb = new StringBuffer();
		while(m.find())
		    m.appendReplacement(sb,"_"+m.group().toLowerCase());
		m.appendTail(sb);
	    
		return sb.toString().toLowerCase();
	}
	public boolean isSecret() {
		return secret;
	}
	public void setSecret(boolean secret) {
		this.secret = secret;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * Compares each entity name with the full string from getType and returns on the first entity
	 * that also passes its own containsAttributeOfType check; an empty list gives false.
	 */
	public boolean containsAttributeOfType(String attributeType, List<CCEntity> entities) {
		for(CCEntity e : entities) {
			if(e.getName().equals(getType()) && e.containsAttributeOfType(attributeType))
				return true;
		}
		return false;
	}
	
}
