/*
 * Describes one kind of generation: a type name, its module, the generator class and the lists of
 * groups to exclude or include. Both lists start empty and a null argument keeps that empty list,
 * so their getters never return null.
 */
package be.calberia.model;

import java.util.ArrayList;
import java.util.List;

public class CCGenerationType {

	private String type;
	private String module;
	private Class<?> generatorClass;
	private List<String> excludeGroups = new ArrayList<String>();
	private List<String> includeGroups = new ArrayList<String>();
	
	public CCGenerationType(String type, String module, Class<?> generator) {
		this.type = type;
		this.module = module;
		this.generatorClass = generator;
	}
	
	public CCGenerationType(String type, String module, Class<?> generator, List<String> excludeGroups, List<String> includeGroups) {
		this.type = type;
		this.module = module;
		this.generatorClass = generator;
		
		// The caller's list is stored itself, not a copy, so later changes on either side are
		// shared.
		if (excludeGroups != null) {
			this.excludeGroups = excludeGroups;
		}
		
		if (includeGroups != null) {
			this.includeGroups = includeGroups;
		}
	}
	
	public String getType() {
		return type;
	}
	public String getModule() {
		return module;
	}
	
	public Class<?> getGeneratorClass() {
		return generatorClass;
	}
	
	public List<String> getExcludeGroups() {
		return excludeGroups;
	}
	
	public List<String> getIncludeGroups() {
		return includeGroups;
	}
	
}
