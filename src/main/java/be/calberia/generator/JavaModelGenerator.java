package be.calberia.generator;

import be.calberia.model.CCEntity;
import be.calberia.model.CCEnumeration;
import be.calberia.model.CCGenerationInfo;
import be.calberia.model.CCGroup;
import be.calberia.util.ProjectConfiguration;

import freemarker.core.ParseException;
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

public class JavaModelGenerator extends Generator {

    private static final String SINGLE = "single";
    private static final Logger logger = LogManager.getLogger(JavaModelGenerator.class.getName());
    private static final List<String> exclusionList = Arrays.asList(".png", "mp4", "woff", "eot", "Enumeration.javaTemplate");
    protected freemarker.template.Configuration cfg = null;
    protected CCGenerationInfo info;

    protected CCEntity entity;

    public JavaModelGenerator(CCGenerationInfo generationInfo, CCEntity entity) throws IOException {
        this.info = generationInfo;
        this.entity = entity;
        this.cfg = getTemplateConfiguration(generationInfo);
    }

    @Override
    public void generate(ProjectConfiguration projectConfiguration, List<CCEntity> entities, List<CCGroup> groups, List<CCEnumeration> enumerations) {

        long start = System.currentTimeMillis();
        Map<String, Object> substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
        substitutions.put("enumerations", enumerations);


            if (haveToGenerate(entity, info)) {
                entity = calculateReferencesAndRelations(entities, entity, info);
            for (File file : info.templates) {
                try {
                    if (!file.getName().equals(SINGLE)) {
                        procesFile(projectConfiguration, file, false, entities, groups, "", substitutions, enumerations);
                    } else {
                        File[] files = file.listFiles();
                        for (File singleFile : files) {
                            procesFile(projectConfiguration, singleFile, true, entities, groups, "", substitutions, enumerations);
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }

            }
        } else {
            System.out.println("not generating for entity " + entity.getClassName());
        }
        GeneratorStatistics.addTiming(getClass().getName(), System.currentTimeMillis() - start);
    }


    protected void procesFile(ProjectConfiguration projectConfiguration, File file, boolean single, List<CCEntity> entities, List<CCGroup> groups, String parentFolder, Map<String, Object> substitutions, List<CCEnumeration> enumerations) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException {
        if (substitutions == null) {
            substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);
            substitutions.put("enumerations", enumerations);
        }


        if (!file.isDirectory()) {
            String fileName = file.getName();

            String newFileName = getNewFileName(file, entity, info);
            File newFile = new File(getOutputDirectory(file, info.getTargetDirectory(), info.getTargetPackage()), info.type + "/" + parentFolder + "/" + entity.getGroup() + "/" + newFileName);

            if (isTemplate(file, exclusionList)) {
                if (!newFile.exists()) {
                    if (single) {
                        fileName = SINGLE + parentFolder + "/" + fileName;
                    } else {
                        fileName = parentFolder + "/" + fileName;
                    }
                    processBasicStuff(cfg.getTemplate(fileName), newFile, substitutions);
                }
            } else if (!fileName.endsWith(JAVA_TEMPLATE)) { // the enumeration template is left to the JavaEnumerationGenerator
                if (!newFile.exists()) {
                    FileUtils.copyFile(file, newFile);
                }
            }
        } else {
            File[] files = file.listFiles();
            for (File f : files) {
                procesFile(projectConfiguration, f, single, entities, groups, parentFolder + "/" + file.getName(), substitutions, enumerations);
            }

        }
    }
}
