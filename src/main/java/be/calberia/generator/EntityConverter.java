/*
 * Copies every entity of a project, with its attributes, from the project model into generator
 * entities. The conversion is a straight field copy, reshaping only the group, the attribute
 * description and the attribute type.
 */
package be.calberia.generator;

import be.calberia.model.CCAttribute;
import be.calberia.model.CCEntity;
import be.calberia.model.generator.Attribute;
import be.calberia.model.generator.EntityGroup;
import be.calberia.model.generator.Gentity;
import be.calberia.util.Project;

import java.util.ArrayList;
import java.util.List;

public class EntityConverter {

	/**
	 * Builds one Gentity per project entity, in the project's order; an entity with no attributes
	 * yields a Gentity with an empty attribute list.
	 */
	public static List<Gentity> convert(final Project p) {
		final List<CCEntity> cce = p.getEntities();
		final List<Gentity> gentities = new ArrayList<>();
		for (final CCEntity ce : cce) {
			final Gentity gentity = new Gentity();
			gentity.setAddable(ce.isAddable());
			gentity.setAfterCreateGoToLink(ce.getCreateHref());
			gentity.setAfterDeleteGoToLink(ce.getDeleteHref());
			gentity.setAfterUpdateGoToLink(ce.getUpdateHref());
			gentity.setCconcept(ce.isConcept());
			gentity.setCreatable(ce.isCreatable());
			gentity.setDateFormat(ce.getDateFormat());
			gentity.setDescription(ce.getDescription());
			gentity.setEntitlementDirection(ce.getEntitlementDirection());
			// The group is held here only as a name, so a new EntityGroup is built for each
			// entity, even when two entities share the same group name.
			final EntityGroup group = new EntityGroup();
			group.setName(ce.getGroup());
			gentity.setEntityGroup(group);
			gentity.setIconClass(ce.getIconClass());
			gentity.setIdentityDirection(ce.getIdentityDirection());
			gentity.setName(ce.getName());
			// Number and sortOrderInGroup both take their value from getSortOrderInGroup.
			gentity.setNumber(ce.getSortOrderInGroup());
			gentity.setOrganisationDirection(ce.getOrganisationDirection());
			gentity.setSecurity(ce.getSecurity());
			gentity.setShowDeleteButtonOnSearchResult(ce.isShowDeleteButtonOnSearchResult());
			gentity.setShowDetailButtonOnSearchResult(ce.isShowDetailButtonOnSearchResult());
			gentity.setShowEditButtonOnSearchResult(ce.isShowEditButtonOnSearchResult());
			gentity.setShowInMenu(ce.isShowInMenu());
			gentity.setShowOnHomePage(ce.isShowOnHomePage());
			gentity.setSortOrder(ce.getSortOrder());
			gentity.setSortOrderInGroup(ce.getSortOrderInGroup());
			gentity.setSortProperty(ce.getSortProperty());
			gentity.setUploadable(ce.isUploadable());
			gentity.setWorkflowEnabled(ce.isWorkflowEnabled());
			gentity.setUiGroup(ce.getFrontendGroup());
			// Each converted attribute is appended to this Gentity's own attribute list, keeping
			// the source order.
			for (final CCAttribute ca : ce.getAttributes()) {
				final Attribute attribute = new Attribute();
				attribute.setAddable(ca.isAddable());
				attribute.setCreatable(ca.isCreatable());
				attribute.setCustomRenderer(ca.getCustomRenderer());
				attribute.setDateFormat(ca.getDateFormat());
				attribute.setDependantChoice(ca.getDependantChoice());
				// The description is read from the metaInfo map only when that map exists;
				// otherwise it stays unset, and a value under that key that is not a String throws
				// ClassCastException.
				if (ca.getMetaInfo() != null) {
					attribute.setDescription((String) ca.getMetaInfo().get("description"));
				}
				attribute.setEditable(ca.isEditable());
				attribute.setEnumeration(ca.isEnumeration());
				attribute.setFilter(ca.getFilter());
				attribute.setName(ca.getName());
				attribute.setRequired(ca.isRequired());
				attribute.setSearchable(ca.isSearchable());
				attribute.setShowInSearchResultGrid(ca.isShowInSearchResultGrid());
				attribute.setShowInSearchResultGridMobile(ca.isShowInSearchResultGridMobile());
				// Every space is stripped from the type, so "Map<String, Long>" becomes
				// "Map<String,Long>"; the type must not be null.
				attribute.setType(ca.getType().replaceAll(" ", ""));
				attribute.setViewable(ca.isViewable());
				gentity.getAttributes().add(attribute);

			}
			gentities.add(gentity);
		}
		return gentities;
	}

}
