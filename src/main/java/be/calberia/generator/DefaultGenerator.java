/*
 * Generates output for one entity from a directory of FreeMarker templates. generate checks that
 * the entity's model package is selected for this module and resolves its references. It then
 * walks every template root: a root named single has each child walked with the single flag set,
 * and other roots are walked directly. procesFile recurses through directories, building the
 * template lookup path and the output path in parallel. It renders templates, copies files with
 * excluded suffixes verbatim, and leaves any file that already exists alone. Subclasses override
 * procesFile or getFileName to change where output goes.
 */
package be.calberia.generator;

import be.calberia.model.CCEntity;
import be.calberia.model.CCEnumeration;
import be.calberia.model.CCGenerationInfo;
import be.calberia.model.CCGroup;
import be.calberia.util.ProjectConfiguration;

import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultGenerator extends Generator {
	protected static final String SINGLE = "single";
	private static final Logger logger = LogManager.getLogger(DefaultGenerator.class.getName());
	/**
	 * These are name suffixes whose files are copied byte for byte instead of rendered. Only .png
	 * carries the dot, so any name ending in mp4, woff or eot also matches.
	 */
	private static final List<String> exclusionList = Arrays.asList(new String[] { ".png", "mp4", "woff", "eot" });
	protected Configuration cfg = null;
	protected CCGenerationInfo info;
	protected CCEntity entity;

	public DefaultGenerator(final CCGenerationInfo generationInfo, final CCEntity entity) throws IOException {
		info = generationInfo;
		this.entity = entity;
		cfg = getTemplateConfiguration(generationInfo);
	}

	@Override
	public void generate(final ProjectConfiguration projectConfiguration, final List<CCEntity> entities, final List<CCGroup> groups, final List<CCEnumeration> enumerations) {
		final long start = System.currentTimeMillis();
		// One map serves every template of this entity, so all its files share the same timestamp
		// and generation date.
		Map<String, Object> substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
		if (haveToGenerate(entity, info)) {
			entity = calculateReferencesAndRelations(entities, entity, info);
			for (final File file : info.templates) {
				try {
					if (!file.getName().equals(SINGLE)) {
						procesFile(projectConfiguration, file, false, entities, groups, "", substitutions);
					} else {
						final File[] files = file.listFiles();
						for (final File singleFile : files) {
							procesFile(projectConfiguration, singleFile, true, entities, groups, "", substitutions);
						}
					}
				} catch (final IOException e) {
					// Template and copy failures abort the whole run as unchecked exceptions,
					// since generate declares none.
					throw new UncheckedIOException(e);
				}
			}
		}
		// Timing is recorded whether or not the entity was generated.
		GeneratorStatistics.addTiming(this.getClass().getName(), System.currentTimeMillis() - start);
	}

	protected void procesFile(final ProjectConfiguration projectConfiguration, final File file, final boolean single, final List<CCEntity> entities, final List<CCGroup> groups,
			final String parentFolder, Map<String, Object> substitutions) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException {
		if (substitutions == null) {
			substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
		}
		if (!file.isDirectory()) {
			String fileName = file.getName();
			final String newFileName = getNewFileName(file, entity, info);
			final File outputDir = getOutputDirectory(file, info.getTargetDirectory(), info.getTargetPackage());
			final String fName = getFileName(parentFolder, newFileName);
			final File newFile = new File(outputDir, fName);
			// only substitute if we have a template
			if (isTemplate(file, exclusionList)) {
				if (!newFile.exists()) {
					if (single) {
						// The template name is relative to the template directory. A top-level
						// file Foo under the single root becomes single/Foo, and one in its
						// subfolder x becomes single/x/Foo.
						fileName = SINGLE + parentFolder + "/" + fileName;
					} else {
						fileName = parentFolder + "/" + fileName;
					}
					processBasicStuff(cfg.getTemplate(fileName), newFile, substitutions);
				}
			} else { // just a simple copy
				if (!newFile.exists()) {
					FileUtils.copyFile(file, newFile);
				}
			}
		} else {
			final File[] files = file.listFiles();
			for (final File f : files) {
				// Each level appends /name, so the path mirrors the template tree for both the
				// template lookup and the output location.
				procesFile(projectConfiguration, f, single, entities, groups, parentFolder + "/" + file.getName(), substitutions);
			}
		}
	}

	/**
	 * Places output under a folder named after the module type, then the template's folder path,
	 * inside the package directory chosen by getOutputDirectory.
	 */
	protected String getFileName(final String parentFolder, final String newFileName) {
		return info.type + "/" + parentFolder + "/" + newFileName;

	}

}
