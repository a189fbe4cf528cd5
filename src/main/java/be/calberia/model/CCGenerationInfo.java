/*
 * Holds what one template-generation run needs, taken from a ProjectConfiguration: the project
 * name and output package, plus, for a module, its template folder, the files in it and its output
 * folder. The first constructor builds paths as templateLocation/moduleType/type and
 * outputDirectory/moduleName, while the second fills only the project-level values. Static helpers
 * scan an entity list to collect frontend group names and the menu-visible entities of one group.
 */
package be.calberia.model;

import be.calberia.util.ProjectConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CCGenerationInfo {

	public String projectName;
	public String moduleName;
	public File templateDir;
	public File[] templates;
	public File targetDirectory;
	public String targetPackage;
	public String type;
	private ProjectConfiguration projectConfiguration;
	private Map<String, Object> moduleConfiguration = new HashMap<String, Object>();

	/**
	 * Example: templateLocation "tpl", moduleType "web", type "crud", outputDirectory "out" and
	 * moduleName "shop" give templateDir tpl/web/crud and targetDirectory out/shop.
	 */
	public CCGenerationInfo(String moduleName, String moduleType, String type, ProjectConfiguration projectConfiguration, Map<String, Object> moduleConfiguration) {
		this.moduleName = moduleName;
		this.projectName = projectConfiguration.getString(ProjectConfiguration.KEY_NAME);
		File moduleTypeDir = new File(projectConfiguration.getString(ProjectConfiguration.KEY_TEMPLATE_LOCATION), moduleType);
		this.templateDir = new File(moduleTypeDir, type);
		// listFiles returns null when this path is missing or not a directory, and it lists files
		// in no fixed order.
		this.templates = new File(moduleTypeDir, type).listFiles();
		this.targetDirectory = new File(projectConfiguration.getString(ProjectConfiguration.KEY_OUTPUT_DIRECTORY), moduleName);
		this.targetPackage = projectConfiguration.getString(ProjectConfiguration.KEY_OUTPUT_PACKAGE);
		this.type = type;
		this.projectConfiguration = projectConfiguration;
		this.moduleConfiguration = moduleConfiguration;
	}
	
	/**
	 * Project-level only: moduleName, templateDir, templates, targetDirectory and type stay null,
	 * and moduleConfiguration stays an empty map.
	 */
	public CCGenerationInfo(ProjectConfiguration projectConfiguration) {
		this.projectName = projectConfiguration.getString(ProjectConfiguration.KEY_NAME);
		this.targetPackage = projectConfiguration.getString(ProjectConfiguration.KEY_OUTPUT_PACKAGE);
		this.projectConfiguration = projectConfiguration;
	}

	public File getTemplateDir() {
		return templateDir;
	}

	public void setTemplateDir(File templateDir) {
		this.templateDir = templateDir;
	}

	public File[] getTemplates() {
		return templates;
	}

	public void setTemplates(File[] templates) {
		this.templates = templates;
	}

	public String getTargetPackage() {
		return targetPackage;
	}

	public void setTargetPackage(String targetPackage) {
		this.targetPackage = targetPackage;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public File getTargetDirectory() {
		return targetDirectory;
	}
	
	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setTargetDirectory(File targetDirectory) {
		this.targetDirectory = targetDirectory;
	}

	public ProjectConfiguration getConfiguration() {
		return projectConfiguration;
	}

	public void setConfiguration(ProjectConfiguration configuration) {
		this.projectConfiguration = configuration;
	}

	public Map<String, Object> getModuleConfiguration() {
		return moduleConfiguration;
	}

	public void setModuleConfiguration(Map<String, Object> moduleConfiguration) {
		this.moduleConfiguration = moduleConfiguration;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	
	/**
	 * Evaluated on each call rather than at construction, so two calls can give different text.
	 */
	public String getCurrentDate() {
		return new Date().toGMTString();
	}

	@Override
	public String toString() {
		return "CCGenerationInfo [projectName=" + projectName
				+ ", templateDir=" + templateDir + ", templates="
				+ Arrays.toString(templates) + ", targetDirectory="
				+ targetDirectory + ", targetPackage=" + targetPackage
				+ ", type=" + type + ", configuration=" + projectConfiguration
				+ ", moduleConfiguration=" + moduleConfiguration + "]";
	}
	
	/**
	 * Keeps first-seen order and skips null groups and exact duplicates. Matching here is
	 * case-sensitive, so "Admin" and "admin" both appear, while the two helpers below compare
	 * ignoring case.
	 */
	public static List<String> getFrontendGroups(List<CCEntity> entities) {
		List<String> frontendGroups = new ArrayList<String>();
		for (CCEntity ent : entities) {
			if (ent.getFrontendGroup() != null && !frontendGroups.contains(ent.getFrontendGroup())) {
				frontendGroups.add(ent.getFrontendGroup());
			}
		}
		return frontendGroups;
	}
	
	
	/**
	 * Returns true at the first entity whose group matches ignoring case and that has showInMenu
	 * set. It returns false for an empty list or a null group, since equalsIgnoreCase(null) is
	 * false.
	 */
	public static boolean haveToShowGroupInMenu(String group, List<CCEntity> entities) {
		for (CCEntity ent : entities) {
			String currentGroup = ent.getFrontendGroup();
			if (currentGroup != null && currentGroup.equalsIgnoreCase(group) && ent.isShowInMenu()) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Uses the same test as haveToShowGroupInMenu, so entities of the group that are hidden from
	 * the menu are left out; the result keeps input order.
	 */
	public static List<CCEntity> getFrontendGroupEntities(String group, List<CCEntity> entities) {
		List<CCEntity> entitiesOfGroup = new ArrayList<CCEntity>();
		for (CCEntity ent : entities) {
			String currentGroup = ent.getFrontendGroup();
			if (currentGroup != null && currentGroup.equalsIgnoreCase(group) && ent.isShowInMenu()) {
				entitiesOfGroup.add(ent);
			}
		}
		return entitiesOfGroup;
	}
}
