/*
 * Holds the shared machinery for code generators driven by FreeMarker templates. Subclasses
 * implement generate and use these helpers in sequence. They build a template Configuration,
 * decide with haveToGenerate whether an entity's model package is selected, and link an entity to
 * the entities its attributes name. They then compose the substitution map that templates read,
 * derive each output name and directory from the template file, and render with processBasicStuff.
 * The only mutable state is a per-instance cache of already linked entities keyed by class name.
 */
package be.calberia.generator;

import be.calberia.model.CCAttribute;
import be.calberia.model.CCEntity;
import be.calberia.model.CCEnumeration;
import be.calberia.model.CCGenerationInfo;
import be.calberia.model.CCGroup;
import be.calberia.util.ProjectConfiguration;
import be.personify.util.StringUtils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class Generator {
	private static final String JAVA = "java.";
	private static final String MODEL_PACKAGE = "modelPackage";
	private static final String MENU_GROUP_SORT = "menu-group-sort";
	private static final String SRC_MAIN_RESOURCES = "/src/main/resources/";
	public static final String SRC_TEST_RESOURCES = "/src/test/resources/";
	private static final String SRC_MAIN_JAVA = "/src/main/java/";
	public static final String SRC_TEST_JAVA = "/src/test/java/";
	/**
	 * This suffix marks a template as Java source. It selects src/main/java in getOutputDirectory,
	 * and its Template part is dropped from the output name.
	 */
	public static final String JAVA_TEMPLATE = ".javaTemplate";
	/**
	 * These are placeholders in template file names, replaced by getNewFileName.
	 */
	private static final String OBJECT_NAME = "ObjectName";
	private static final String OBJECT_GROUP = "ObjectGroup";
	private static final String MULTI_OBJECT_NAME = "MultiObjectName";
	private static final String SUBSTITUTION_KEY_GROUPS = "groups";
	private static final String SUBSTITUTION_KEY_VERSION = "version";
	private static final String SUBSTITUTION_KEY_PACKAGE = "package";
	private static final String SUBSTITUTION_KEY_ENTITIES = "entities";
	private static final String SUBSTITUTION_KEY_INFO = "info";
	private static final String SUBSTITUTION_KEY_MODULE_TYPE = "moduleType";
	private static final String SUBSTITUTION_KEY_MODULE_NAME = "moduleName";
	private static final String SUBSTITUTION_KEY_PROJECT_NAME = "projectName";
	private static final String SUBSTITUTION_KEY_PROJECT_CONFIGURATION = "projectConfiguration";
	private static final String SUBSTITUTION_KEY_ENTITY = "entity";
	private static final String SUBSTITUTION_KEY_GENERATION_DATE = "generationDate";
	private static final String SUBSTITUTION_KEY_TIMESTAMP = "timestamp";
	private static final String SUBSTITUTION_KEY_MODULE_CONFIGURATION = "moduleConfiguration";
	private static final Logger logger = LogManager.getLogger(Generator.class);
	/**
	 * Caches entities already passed through calculateReferencesAndRelations, so relations and
	 * references are added once per generator instance, not again on each call.
	 */
	private Map<String, CCEntity> calculatedEntityMap = new HashMap<String, CCEntity>();

	public abstract void generate(ProjectConfiguration projectConfiguration, List<CCEntity> entities, List<CCGroup> groups, List<CCEnumeration> enumerations);

	/**
	 * Templates are looked up by paths relative to templateDir. RETHROW_HANDLER makes a template
	 * error surface as an exception, which processBasicStuff turns into a failed run.
	 */
	protected Configuration getTemplateConfiguration(final CCGenerationInfo generationInfo) throws IOException {
		// Create the Configuration instance, applying the fixes up to FreeMarker
		// version 2.3.29 that are not 100% backward-compatible.
		final Configuration cfg = new Configuration(Configuration.VERSION_2_3_29);
		// Templates are loaded from a plain directory
		cfg.setDirectoryForTemplateLoading(generationInfo.templateDir);
		// Set the preferred charset template files are stored in.
		cfg.setDefaultEncoding("UTF-8");
		// Sets how errors will appear.
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
		// Log exceptions inside FreeMarker as well
		cfg.setLogTemplateExceptions(true);
		return cfg;
	}

	protected CCEntity calculateReferencesAndRelations(final List<CCEntity> entities, CCEntity entity, final CCGenerationInfo info) {
		// Later calls with the same class name get the cached entity, even if a different object
		// is passed in.
		if (calculatedEntityMap.containsKey(entity.getClassName())) {
			return calculatedEntityMap.get(entity.getClassName());
		}
		for (final CCAttribute attribute : entity.getAttributes()) {
			final String type = attribute.getType();
			// An attribute without a type is defaulted to String and is not matched against any
			// entity.
			if (type == null) {
				System.out.println("TYPE IS NULL!!!!!!!!!! entity " + entity.getClassName() + " attribute " + attribute.getName());
				attribute.setType("String");
				continue;
			}
			// For example, an attribute of type List<Address> adds Address as both relation and
			// reference, while type Address adds only a reference. Entities whose model package is
			// not selected for this module are never linked.
			final boolean isList = type.startsWith("List<");
			for (final CCEntity ent : entities) {
				if (haveToGenerate(ent, info)) {
					if (isList) {
						if (type.equals("List<" + ent.getName() + ">")) {
							entity.addRelation(ent);
							entity.addReference(ent);
						}
					} else { // simple reference
						if (type.equals(ent.getName())) {
							entity.addReference(ent);
						}
					}
				}
			}
		}
		// Imports are sorted so generated import blocks come out in a stable order.
		Collections.sort(entity.getImports());
		calculatedEntityMap.put(entity.getClassName(), entity);
		return entity;
	}

	protected boolean haveToGenerate(final CCEntity targetEntity, final CCGenerationInfo info) {
		// modelPackage may be one package name or a list of names. The list form is written as
		// each name followed by a comma before going to the entity's haveToInclude. Any other
		// value, including a missing key, selects nothing.
		final Map<String, Object> moduleConfiguration = info.getModuleConfiguration();
		final Object modelPackage = moduleConfiguration.get(MODEL_PACKAGE);
		if (modelPackage instanceof String) {
			return targetEntity.haveToInclude((String) modelPackage);
		} else if (modelPackage instanceof List) {
			final List<String> list = (List<String>) modelPackage;
			final StringBuffer b = new StringBuffer("");
			int count = 0;
			for (final String l : list) {
				b.append(l);
				if (count < list.size()) {
					b.append(",");
				}
				count++;
			}
			return targetEntity.haveToInclude(b.toString());
		} else {
			return false;
		}
	}

	public void processBasicStuff(final Template template, final File outputFile, final Map<String, Object> substitutions) {
		// Output that already exists is left untouched, so generation never overwrites a file.
		// Missing parent folders are created first.
		final boolean parentExists = outputFile.getParentFile().exists();
		final boolean exists = outputFile.exists();
		if (!exists) {
			if (!parentExists) {
				outputFile.getParentFile().mkdirs();
			}
			// Output is written as UTF-8, the same encoding the Configuration uses to read
			// templates.
			try (FileWriter writer = new FileWriter(outputFile, StandardCharsets.UTF_8)) {
				template.process(substitutions, writer);
			} catch (TemplateException | IOException e) {
				outputFile.delete(); // a partial file would be skipped by the next run
				throw new RuntimeException("can not generate " + outputFile, e);
			}
		}
	}

	public Map<String, Object> composeSubstitutions(final ProjectConfiguration projectConfiguration, final List<CCEntity> entities, List<CCGroup> groups, final CCEntity entity, final CCGenerationInfo info) {
		final Map<String, Object> substitutions = new HashMap<String, Object>();
		// timestamp is the current epoch milliseconds as a string, and generationDate is a long
		// date and time in the default locale.
		substitutions.put(SUBSTITUTION_KEY_TIMESTAMP, "" + System.currentTimeMillis());
		substitutions.put(SUBSTITUTION_KEY_GENERATION_DATE, DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(new Date()));
		substitutions.put(SUBSTITUTION_KEY_ENTITY, entity);
		substitutions.put(SUBSTITUTION_KEY_PROJECT_CONFIGURATION, projectConfiguration.getConfig());
		substitutions.put(SUBSTITUTION_KEY_PROJECT_NAME, info.getProjectName());
		substitutions.put(SUBSTITUTION_KEY_MODULE_NAME, info.getModuleName());
		substitutions.put(SUBSTITUTION_KEY_MODULE_TYPE, info.getType());
		substitutions.put(SUBSTITUTION_KEY_INFO, info);
		substitutions.put(SUBSTITUTION_KEY_ENTITIES, entities);
		substitutions.put(SUBSTITUTION_KEY_MODULE_CONFIGURATION, info.getModuleConfiguration());
		substitutions.put(SUBSTITUTION_KEY_PACKAGE, info.getTargetPackage());
		substitutions.put(SUBSTITUTION_KEY_VERSION, projectConfiguration.getString(ProjectConfiguration.KEY_VERSION));
		// The caller's groups list is sorted in place, and that same list object is put in the
		// map.
		groups = sortGroups(groups, info.getModuleConfiguration());
		substitutions.put(SUBSTITUTION_KEY_GROUPS, groups);

		return substitutions;
	}

	private List<CCGroup> sortGroups(final List<CCGroup> groups, final Map<String, Object> moduleConfiguration) {
		final Object o = moduleConfiguration.get(MENU_GROUP_SORT);
		if (o != null) {
			// menu-group-sort lists lower-case group names in menu order.
			final ArrayList<String> sort = (ArrayList<String>) o;
			Collections.sort(groups, new Comparator<CCGroup>() {

				@Override
				public int compare(final CCGroup lhs, final CCGroup rhs) {
					// Groups missing from the list get index -1 and sort before every listed
					// group. For example, with sort [admin, users], groups Users, Other, Admin end
					// as Other, Admin, Users.
					final Integer l = sort.indexOf(lhs.getName().toLowerCase());
					final Integer r = sort.indexOf(rhs.getName().toLowerCase());
					return l.compareTo(r);
				}
			});
		}

		return groups;

	}

	protected String getNewFileName(final File template, final CCEntity entity, final CCGenerationInfo info) {
		String newFileName = template.getName();
		// The multi placeholder is handled first because MultiObjectName contains ObjectName. The
		// other order would leave Multi in front of the single name.
		if (newFileName.contains(Generator.MULTI_OBJECT_NAME)) {
			newFileName = template.getName().replace(Generator.MULTI_OBJECT_NAME, StringUtils.getMultiIdentifier(entity.getName()));
		}
		if (newFileName.contains(Generator.OBJECT_NAME)) {
			newFileName = newFileName.replace(Generator.OBJECT_NAME, entity.getName());
		}
		if (newFileName.contains(Generator.OBJECT_GROUP)) {
			newFileName = newFileName.replace(Generator.OBJECT_GROUP, StringUtils.capitalize(entity.getGroup()));
		}
		if (newFileName.endsWith(Generator.JAVA_TEMPLATE)) {
			// Cuts the eight characters of Template, so PersonService.javaTemplate becomes
			// PersonService.java.
			newFileName = newFileName.substring(0, newFileName.length() - 8);
		}
		if (newFileName.contains("moduleName")) {
			// replaceAll reads the placeholder as a regular expression. Both placeholders here are
			// plain words, so they match literally.
			newFileName = newFileName.replaceAll("moduleName", info.getModuleName());
		}
		if (newFileName.contains("projectName")) {
			newFileName = newFileName.replaceAll("projectName", info.getProjectName());
		}
		return newFileName;
	}

	public File getOutputDirectory(final File file, final File targetDirectory, final String packageName) {
		File f = null;
		// For example, package org.sample.api and FooDto.javaTemplate give
		// targetDirectory/src/main/java/org/sample/api. Any other file goes under
		// src/main/resources with the same package path.
		if (file.getName().endsWith(JAVA_TEMPLATE)) {
			f = new File(targetDirectory, SRC_MAIN_JAVA + packageToPath(packageName));
		} else {
			f = new File(targetDirectory, SRC_MAIN_RESOURCES + packageToPath(packageName));
		}
		return f;
	}

	protected static String packageToPath(final String packageName) {
		return packageName.replace(".", "/");
	}

	protected boolean isTemplate(final File file, final List<String> exclusionList) {
		boolean result = true;

		// The loop stops at the first excluded suffix, and an empty list makes every file a
		// template.
		for (final String ex : exclusionList) {
			if (file.getName().endsWith(ex)) {
				result = false;
				break;
			}
		}

		return result;
	}
}
