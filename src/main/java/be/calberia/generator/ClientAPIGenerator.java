/*
 * Renders an entity's templates into a separate client API tree instead of the module's target
 * directory. It reuses the walk started by the inherited generate method but replaces the per-file
 * step. Every plain file is run through FreeMarker, with no copy-only branch for binary suffixes.
 * Output lands under outputDirectory plus /client-api, then the package path, then api and the
 * template's folder path.
 */
package be.calberia.generator;

import be.calberia.model.CCEntity;
import be.calberia.model.CCGenerationInfo;
import be.calberia.model.CCGroup;
import be.calberia.util.ProjectConfiguration;

import freemarker.core.ParseException;
import freemarker.template.MalformedTemplateNameException;
import freemarker.template.TemplateNotFoundException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * This class has the oddity that it is created for each entity
 */
public class ClientAPIGenerator extends DefaultGenerator {

	public ClientAPIGenerator(final CCGenerationInfo generationInfo, final CCEntity entity) throws IOException {
		super(generationInfo, entity);
	}

	@Override
	protected void procesFile(final ProjectConfiguration projectConfiguration, final File file, final boolean single, final List<CCEntity> entities, final List<CCGroup> groups,
			final String parentFolder, Map<String, Object> substitutions) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException {
		if (!file.isDirectory()) {
			String fileName = file.getName();
			final String newFileName = getNewFileName(file, entity, info);
			// The project's outputDirectory setting replaces info.getTargetDirectory here, so
			// client output sits beside the module output rather than inside it.
			File newFile = new File(getOutputDirectory(file, new File(projectConfiguration.getString("outputDirectory") + "/client-api"), info.getTargetPackage()),
					"api/" + parentFolder + "/" + newFileName);
			// Existing output is never overwritten, so deleting a generated file is the way to get
			// it regenerated.
			if (!newFile.exists()) {
				if (single) {
					fileName = SINGLE + parentFolder + "/" + fileName;
				} else {
					fileName = parentFolder + "/" + fileName;
				}
				if (substitutions == null) {
					substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
				}
				processBasicStuff(cfg.getTemplate(fileName), newFile, substitutions);
			}
		} else {
			final File[] files = file.listFiles();
			// The map is built once for this directory and handed down, so every file below it
			// shares one map and one timestamp.
			if (substitutions == null) {
				substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
			}
			for (final File f : files) {
				procesFile(projectConfiguration, f, single, entities, groups, parentFolder + "/" + file.getName(), substitutions);
			}
		}
	}

}
