/*
 * Renders one entity's Freemarker templates into source files, one generator instance per entity
 * and module entry. `generate` builds the substitutions and checks whether this entity should be
 * generated. It then resolves the entity's references against all entities and renders each
 * template into the target directory, skipping output files that already exist. Timing is recorded
 * in every case.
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
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectionGenerator extends Generator {
    private static final Logger logger = LogManager.getLogger(ProjectionGenerator.class .getName());
    protected Configuration cfg = null;
    protected CCGenerationInfo info;
    protected CCEntity entity;

    public ProjectionGenerator(CCGenerationInfo generationInfo, CCEntity entity) throws IOException {
        this.info = generationInfo;
        this.entity = entity;
        cfg = getTemplateConfiguration(generationInfo);
    }

    @Override
    public void generate(ProjectConfiguration projectConfiguration, List<CCEntity> entities, List<CCGroup> groups, List<CCEnumeration> enumerations) {
        long start = System.currentTimeMillis();
        Map<String, Object> substitutions = composeSubstitutions(projectConfiguration, entities, groups, this.entity, this.info);
        if (haveToGenerate(entity, this.info)) {
            // References are resolved against the full entity list before rendering, and the
            // resolved entity replaces the field, so `procesFile` uses it for names and packages.
            this.entity = calculateReferencesAndRelations(entities, this.entity, this.info);
            /** do projections here */
            for (File file : this.info.templates) {
                try {
                    // Each file in a directory named "single" is rendered on its own, with its
                    // template looked up as "single/<name>".
                    if (!file.getName().equals("single")) {
                        procesFile(file, false, substitutions);
                    } else {
                        File[] files = file.listFiles();
                        for (File singleFile : files) {
                            procesFile(singleFile, true, substitutions);
                        }
                    }
                } catch (IOException e) {
                    // IO failures are rethrown unchecked, since `generate` declares no checked
                    // exceptions.
                    throw new UncheckedIOException(e);
                }
            }
        }
        GeneratorStatistics.addTiming(this.getClass().getName(), System.currentTimeMillis() - start);
    }

    private void procesFile(File file, boolean single, Map<String, Object> substitutions) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException {
        String newFileName = getNewFileName(file, this.entity, info);
        File newFile = new File(getOutputDirectory(file, this.info.getTargetDirectory(), this.entity.getPackageName()), newFileName);
        // Existing output files are never overwritten, so a rerun renders only files that are
        // missing.
        if (!newFile.exists()) {
            String fileName = file.getName();
            if (single) {
                fileName = "single/" + fileName;
            }
            processBasicStuff(cfg.getTemplate(fileName), newFile, substitutions);
        }
    }
}
