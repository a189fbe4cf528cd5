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
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JavaEnumerationGenerator extends Generator {

    private static final String SINGLE = "single";
    private static final Logger logger = LogManager.getLogger(JavaEnumerationGenerator.class.getName());
    protected freemarker.template.Configuration cfg = null;
    protected CCGenerationInfo info;

    protected CCEntity entity;

    public JavaEnumerationGenerator(CCGenerationInfo generationInfo, CCEntity entity) throws IOException {
        this.info = generationInfo;
        this.entity = entity;
        this.cfg = getTemplateConfiguration(generationInfo);
    }

    @Override
    public void generate(ProjectConfiguration projectConfiguration, List<CCEntity> entities, List<CCGroup> groups, List<CCEnumeration> enumerations) {

        long start = System.currentTimeMillis();
        logger.info("generate {}", info.toString());
        Map<String, Object> substitutions = composeSubstitutions(projectConfiguration, entities, groups, entity, info);


            if (haveToGenerate(entity, info)) {
            for (File file : info.templates) {
                System.out.println("ddddddd " + file.getAbsolutePath());
                try {
                    if (!file.getName().equals(SINGLE)) {
                        procesFile(projectConfiguration, file, false, "", substitutions, enumerations);
                    } else {
                        File[] files = file.listFiles();
                        for (File singleFile : files) {
                            procesFile(projectConfiguration, singleFile, true, "", substitutions, enumerations);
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


    protected void procesFile(ProjectConfiguration projectConfiguration, File file, boolean single, String parentFolder, Map<String, Object> substitutions, List<CCEnumeration> enumerations) throws TemplateNotFoundException, MalformedTemplateNameException, ParseException, IOException {
        if (substitutions == null) {
            substitutions = composeSubstitutions(projectConfiguration, null, null, entity, info);
        }


        if (!file.isDirectory()) {
            String fileName = file.getName();
            if (fileName.equals("Enumeration.javaTemplate")) {
                logger.info("found the template enumeration");
                for (CCEnumeration enumeration : enumerations) {
                    substitutions.put("enumeration", enumeration);
                    logger.info("key {}", enumeration.getName());

                    String newFileName = fileName.replace(
                            "Enumeration",
                            enumeration.getName());
                    logger.info("new file {}", newFileName);

                    if (newFileName.endsWith(".javaTemplate")) {
                        newFileName = newFileName.substring(0, newFileName.length() - 8);
                    }
                    File newFile = new File(getOutputDirectory(file, info.getTargetDirectory(), info.getTargetPackage()), "model/" + enumeration.getEntityGroup().getName() + "/enumerations" + "/" + parentFolder + "/" + newFileName);
                    if (!newFile.exists()) {
                        String templateName = fileName;
                        if (single) {
                            templateName = SINGLE + parentFolder + "/" + fileName;
                        } else {
                            templateName = parentFolder + "/" + fileName;
                        }
                        processBasicStuff(cfg.getTemplate(templateName), newFile, substitutions);
                    }
                }
            }

        } else {
            File[] files = file.listFiles();
            for (File f : files) {
                procesFile(projectConfiguration, f, single, parentFolder + "/" + file.getName(), substitutions, enumerations);
            }

        }
    }
}
