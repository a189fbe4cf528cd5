/*
 * Bundles what was loaded for one project: its configuration, entities, groups and a
 * string-to-string map of classes, all passed in through the constructor. Getters and setters hand
 * out and store the same list and map references, so changes made through one holder are seen by
 * all others.
 */
package be.calberia.util;

import be.calberia.model.CCEntity;
import be.calberia.model.CCGroup;

import java.util.List;
import java.util.Map;

public class Project {

	private ProjectConfiguration configuration;
	private List<CCEntity> entities;
	private List<CCGroup> groups;
	private Map<String, String> classes;
	
	/**
	 * allClassesMap is stored as the classes field; no argument is checked for null.
	 */
	public Project(ProjectConfiguration projectConfiguration, List<CCEntity> entities, List<CCGroup> groups,
			Map<String, String> allClassesMap) {
		this.configuration = projectConfiguration;
		this.entities = entities;
		this.groups = groups;
		this.classes = allClassesMap;
	}

	public ProjectConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(ProjectConfiguration configuration) {
		this.configuration = configuration;
	}

	public List<CCEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<CCEntity> entities) {
		this.entities = entities;
	}

	public List<CCGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<CCGroup> groups) {
		this.groups = groups;
	}

	public Map<String, String> getClasses() {
		return classes;
	}

	public void setClasses(Map<String, String> classes) {
		this.classes = classes;
	}
	
	
}
