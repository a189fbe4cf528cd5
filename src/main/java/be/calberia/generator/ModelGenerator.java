/*
 * Builds a code-generation project from a domain model and runs every configured generator over
 * it. The model comes either from XMI files, read in two passes, or from annotated Java sources
 * parsed with JavaParser. Both paths fill the shared entity list, class map and group list, and
 * register one generator per entity for each generator entry of each included module. `main` then
 * writes the enumerations and entities as JSON and runs the generators on a thread pool, waiting
 * for all of them to finish. Weaver modules run only after that, copying and templating their
 * directories into a target module.
 */
package be.calberia.generator;

import be.calberia.model.CCAttribute;
import be.calberia.model.CCEntity;
import be.calberia.model.CCEntityType;
import be.calberia.model.CCEnumeration;
import be.calberia.model.CCGenerationInfo;
import be.calberia.model.CCGroup;
import be.calberia.model.generator.EntityGroup;
import be.calberia.model.generator.Gentity;
import be.calberia.util.Project;
import be.calberia.util.ProjectConfiguration;
import be.calberia.util.XMIUtils;
import be.personify.util.io.TemplateEngine;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.github.javaparser.JavaParser;
import com.github.javaparser.ParseException;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclaratorId;
import com.github.javaparser.ast.expr.AnnotationExpr;
import com.github.javaparser.ast.expr.MarkerAnnotationExpr;
import com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.github.javaparser.ast.visitor.VoidVisitorAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ModelGenerator {
    private static final Logger logger = LogManager.getLogger(ModelGenerator.class .getName());
    /**
     * Package prefixes whose imports are kept as enum imports even though they lie outside the
     * configured model package.
     */
    private static final String[] allowedImports = { "be.mogo" };
    private List<CCEntity> entities = new ArrayList<>();
    private List<CCGroup> groups = new ArrayList<>();
    private List<Generator> generators = new ArrayList<>();
    /**
     * Module entries from the project file that have no generators of their own and whose type is
     * "weaver". Each is added once, however many entities trigger it, and all are processed after
     * every generator has run.
     */
    private List<Map<String, Object>> weaverModules = new ArrayList<>();

    /**
     * Maps a simple class name to its fully qualified name for every parsed class or enum, entity
     * or not. `main` uses the non-entity entries to find enum classes on the classpath.
     */
    private Map<String, String> classMap = new HashMap<>();
    private ProjectConfiguration projectConfiguration = null;
    /**
     * Module catalog read from the classpath config.json, possibly extended by the project's
     * additional mappings. It is static because `main` fills it before any instance exists, and
     * `addGeneratorForEntity` reads it.
     */
    private static Map<String, Object> modulesConfiguration = new HashMap<>();

    public ModelGenerator(ProjectConfiguration configuration) {
        this.projectConfiguration = configuration;
    }

    /**
     * Steps must run in this order: load the module catalog, read the project file, load the model
     * (which also creates the generators), write the JSON files, run the generators, then run the
     * weavers.
     */
    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        InputStream in = ModelGenerator.class.getResourceAsStream("/config.json");
        modulesConfiguration = mapper.readValue(in, new TypeReference<Map<String, Object>>() {});
        // The system property projectFile takes precedence over the first command-line argument.
        String config = System.getProperty("projectFile");
        if (config == null && args.length > 0) {
            config = args[0];
        }
        Map<String, Object> map = new HashMap<String, Object>();
        if (config != null) {
            map = mapper.readValue(new File(config), new TypeReference<Map<String, Object>>() {});
            // Modules from the additionalGeneratorMappings file are appended to the catalog, so a
            // custom module can match an included module's type just like a built-in one.
            if (map.get("additionalGeneratorMappings") != null) {
                in = new FileInputStream(new File((String) map.get("additionalGeneratorMappings")));
                Map<String, Object> additionalGeneratorMappings = mapper.readValue(in, new TypeReference<Map<String, Object>>() {});
                List<Map<String, Object>> modulesList = (List<Map<String, Object>>) modulesConfiguration.get("modules");
                List<Map<String, Object>> additionalModulesList = (List<Map<String, Object>>) additionalGeneratorMappings.get("modules");
                for (Map<String, Object> m : additionalModulesList) {
                    logger.info("adding custom module {} of type {}", m.get("name"), m.get("type"));
                    modulesList.add(m);
                }
                modulesConfiguration.put("modules", modulesList);
            }
            ProjectConfiguration c = new ProjectConfiguration(map);
            String modelLocation = c.getString("modelLocation");
            String modelType = c.getString("modelType");
            String modelPackage = c.getString("modelPackage");
            // The model directory is modelLocation plus the package as a path, for example
            // modelLocation "src" and modelPackage "a.b.model" give "src/a/b/model".
            String modelPackageLocation = modelPackage.replaceAll("\\.", "/");
            File f = new File(modelLocation + "/" + modelPackageLocation);
            if (!f.exists()) {
                logger.info("the model directory does not exist {}", f.getAbsolutePath());
                System.exit(-1);
            } else {
                ModelGenerator modelGenerator = new ModelGenerator(c);
                if (modelType != null && modelType.equals("xmi")) {
                    modelGenerator.loadXMI(f);
                } else {
                    modelGenerator.checkEntityBeans(f);
                }
                // Entities are sorted before the Project and the generators see them. Their
                // generators were already created during loading, so generator order follows load
                // order, not this sort.
                Collections.sort(modelGenerator.entities);
                logger.info(" total number of generators {} ", modelGenerator.getGenerators().size());
                Project p = new Project(modelGenerator.projectConfiguration, modelGenerator.entities, modelGenerator.groups, modelGenerator.classMap);
                ObjectMapper pmapper = new ObjectMapper();
                pmapper.enable(SerializationFeature.INDENT_OUTPUT);
                pmapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
                List<Gentity> gentities = EntityConverter.convert(p);
                List<CCEnumeration> enumerations = new ArrayList<>();
                // Any class-map entry that is not an entity is loaded by name, and it becomes an
                // enumeration only if the class is an enum on the current classpath.
                for (String key : modelGenerator.classMap.keySet()) {
                    if (!CCEntity.isEntity(key, modelGenerator.entities)) {
                        try {
                            String className = modelGenerator.classMap.get(key);
                            Class clazz = Class.forName(className);
                            if (clazz.isEnum()) {
                                Object[] constants = clazz.getEnumConstants();
                                List<String> constantsAsString = new ArrayList<>();
                                for (Object o : constants) {
                                    constantsAsString.add(o.toString());
                                }
                                CCEnumeration e = new CCEnumeration();
                                e.setName(key);
                                e.setValues(constantsAsString);
                                EntityGroup group = new EntityGroup();
                                String[] splitClassName = className.split("\\.");
                                // The group is the third-from-last name segment, for example
                                // "be.x.model.Color" splits into four parts and index 1 gives "x".
                                // A name with fewer than three segments throws, and the generic
                                // catch below logs it.
                                String groupName = splitClassName[splitClassName.length - 3].toLowerCase();
                                group.setName(groupName);
                                e.setEntityGroup(group);
                                enumerations.add(e);
                            }
                        } catch (java.lang.NoClassDefFoundError nc) {
                            logger.debug("class not found?", nc.getMessage());
                        } catch (Exception e) {
                            logger.error("error", e);
                        }
                    }
                }
                // The default relative path and any second argument are used as a prefix with no
                // separator added, so an override must end with one.
                String outputDirForSerializedProject = "../../mogo-generator-templates/templates/generator/resources/";
                if (args.length > 1 && args[1] != null) {
                    outputDirForSerializedProject = args[1];
                }
                // Both files are named after the project's "name" setting, for example
                // "shop-enum.json" and "shop-model.json".
                pmapper.writeValue(new File(outputDirForSerializedProject + modelGenerator.projectConfiguration.getString("name") + "-enum.json"), enumerations);
                pmapper.writeValue(new File(outputDirForSerializedProject + modelGenerator.projectConfiguration.getString("name") + "-model.json"), gentities);
                long start = System.currentTimeMillis();
                // With cores left at 1, the fixed pool has one thread and runs the generators one
                // at a time in submission order.
                int cores = 1;
                if (cores != 1) {
                    cores = cores - 1;
                }
                logger.info("using {} cores", cores);
                ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(cores);
                List<Future<?>> results = new ArrayList<>();
                // Every generator receives the same entity, group and enumeration lists, so
                // nothing in them can be changed safely while generators run.
                for (Generator g : modelGenerator.getGenerators()) {
                    results.add(executor.submit(() -> {
                        g.generate(modelGenerator.projectConfiguration, modelGenerator.entities, modelGenerator.groups, enumerations);
                        return null;
                    }));
                }
                int previousSize = modelGenerator.getGenerators().size();
                long sleepTime = 1000;
                executor.shutdown();
                // `shutdown` lets queued tasks finish; this loop only logs progress once per
                // second until the pool has drained.
                while (!executor.awaitTermination(sleepTime, TimeUnit.MILLISECONDS)) {
                    int processed = previousSize - executor.getQueue().size();
                    logger.info("processed {}/{}ms", processed, sleepTime);
                    previousSize = executor.getQueue().size();
                }
                // Futures are checked in submission order, so the first failing generator's
                // exception (wrapped by `get`) ends `main` before the weavers run.
                for (Future<?> result : results) {
                    result.get(); // throws the failure of a generator
                }
                logger.info(" all generators executed in {} ms", (System.currentTimeMillis() - start));

                modelGenerator.processWeavers();
                GeneratorStatistics.dump();
            }
        } else {
            throw new Exception("config is null");
        }
    }

    /**
     * For each weaver, templates under templateLocation/<module>/java are rendered into the target
     * module's java source package. Files under <module>/resources are copied unchanged into the
     * resources folder for the same package path.
     */
    private void processWeavers() {
        for (Map<String, Object> weaver : weaverModules) {
            String module = (String) weaver.get("name");
            logger.info("module {}", module);
            Map<String, Object> config = (Map<String, Object>) weaver.get("configuration");
            String targetModuleName = (String) config.get("weaver-target");
            File templatesJava = new File((String) this.projectConfiguration.getConfig().get("templateLocation"), module + "/java");
            logger.info("templates java {}", templatesJava);
            File templatesResources = new File((String) this.projectConfiguration.getConfig().get("templateLocation"), module + "/resources");
            logger.info("templates resources {}", templatesResources);
            String packageName = (String) this.projectConfiguration.getConfig().get("outputPackage");

            // The target module comes from the weaver's "weaver-target" setting, for example
            // target "api" and package "a.b" give outputDirectory/api/src/main/java/a/b.
            File outputDirJava = new File((String) this.projectConfiguration.getConfig().get("outputDirectory"), targetModuleName + "/src/main/java/" + packageName.replace(".", "/"));
            logger.info("outputDir java {}", outputDirJava);
            File outputDirResources = new File((String) this.projectConfiguration.getConfig().get("outputDirectory"), targetModuleName + "/src/main/resources/" + packageName.replace(".", "/"));
            logger.info("outputDir java {}", outputDirResources);
            try {
                copyDirectoryAndReplace(templatesJava, outputDirJava, "");
                FileUtils.copyDirectory(templatesResources, outputDirResources);
            } catch (IOException e) {
                // An IOException is only printed and the next weaver still runs. A
                // RuntimeException from rendering is not caught here and stops the remaining
                // weavers.
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks sourceDir recursively and keeps the relative path in `path`, so the subdirectory
     * structure is recreated under outDir. Each file is rendered as a template and written as
     * UTF-8.
     */
    private void copyDirectoryAndReplace(File sourceDir, File outDir, String path) {
        if (!sourceDir.isDirectory()) {
            return; // a weaver without java templates
        }
        for (File f : sourceDir.listFiles()) {
            if (f.isDirectory()) {
                logger.info("its a dir {}", f.getAbsolutePath());
                // Subdirectories recurse with the same outDir and an extended relative path, for
                // example "dao/".
                copyDirectoryAndReplace(f, outDir, path + f.getName() + "/");
            } else {
                logger.info("its a file {} path {}", f.getAbsolutePath(), path);
                try {
                    String content = FileUtils.readFileToString(f, "UTF-8");
                    Map<Object, Object> map = new HashMap();
                    // Templates see a single variable, "info", built from the project
                    // configuration, not from any entity.
                    map.put("info", new CCGenerationInfo(this.projectConfiguration));
                    String processedContent = TemplateEngine.process(content, map);
                    FileUtils.writeStringToFile(new File(outDir, path + "/" + f.getName()), processedContent, "UTF-8");
                } catch (Exception e) {
                    throw new RuntimeException("can not weave " + f, e);
                }
            }
        }
    }

    /**
     * Reads every file whose name ends in "xmi" in the directory, not in its subdirectories. A
     * path that is not a directory is only logged and leaves the model empty.
     */
    private void loadXMI(File file) throws Exception {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // no external entities or DTDs are resolved while parsing the model files
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Map<String, String> xmiClassMap = new HashMap<>();

            // First pass: every file's classes are registered in both maps before any attributes
            // are read, so the second pass can resolve types declared in another file.
            for (File f : files) {
                if (f.getName().endsWith("xmi")) {
                    logger.info("loading classes of file {}", f.getAbsolutePath());
                    Document doc = dBuilder.parse(f);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("packagedElement");
                    XMIUtils.addClassesToMap(nList, xmiClassMap, classMap);
                }
            }
            // Second pass: each file is parsed again and its elements are turned into entities
            // using the complete maps.
            for (File f : files) {
                if (f.getName().endsWith("xmi")) {
                    logger.info("loading attributes of file {}", f.getAbsolutePath());
                    Document doc = dBuilder.parse(f);
                    doc.getDocumentElement().normalize();
                    NodeList nList = doc.getElementsByTagName("packagedElement");
                    entities.addAll(XMIUtils.elementToEntity(projectConfiguration, nList, xmiClassMap, classMap));
                }
            }
            // Generators are created only after all XMI entities exist; groups are not filled on
            // this path.
            addGeneratorForEntity(entities);
        } else {
            logger.error(file.getAbsolutePath() + " is not a valid directory");
        }
    }

    /**
     * Recurses through the whole tree and inspects each ".java" file. A file that fails to parse
     * or read is logged and skipped, and the walk continues.
     */
    private void checkEntityBeans(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                checkEntityBeans(f);
            }
        } else {
            try {
                if (file.getName().endsWith(".java")) {
                    inspectJavaFile(file);
                }
            } catch (ParseException | IOException e) {
                logger.error("can not inspect java file", e);
            }
        }
    }

    private void inspectJavaFile(File pFile) throws FileNotFoundException, ParseException, IOException {
        // creates an input stream for the file to be parsed
        FileInputStream in = new FileInputStream(pFile);
        CompilationUnit cu;
        try {
            // parse the file
            cu = JavaParser.parse(in);
        } finally {
            // The stream is closed whether or not parsing succeeds.
            in.close();
        }
        ClassVisitor cv = new ClassVisitor();
        cv.visit(cu, null);
        // The qualified name joins the file's package with the name the visitor saw last, so a
        // file is treated as one top-level type.
        String objectClass = cu.getPackage().getPackageName() + "." + cv.name;

        if (cv.name != null) {
            classMap.put(cv.name, objectClass);
        }
        if (cv.isEntity) {
            CCEntity entity = new CCEntity(projectConfiguration, cv.name, objectClass, detectType(cu.getTypes()), cv.metaInfoMap, cv.enumImports);
            FieldVisitor fieldVisitor = new FieldVisitor(entity);
            fieldVisitor.visit(cu, null);
            entities.add(entity);
            // The entity is added to every existing group whose name matches case-insensitively,
            // and a new group is created only when none matches.
            if (entity.getGroup() != null) {
                boolean found = false;
                for (CCGroup c : groups) {
                    if (c.getName().equalsIgnoreCase(entity.getGroup())) {
                        found = true;
                        c.getEntities().add(entity);
                    }
                }
                if (!found) {
                    CCGroup group = new CCGroup(entity.getGroup());
                    group.getEntities().add(entity);
                    groups.add(group);
                }
            }
            // Generators are created per entity while the source tree is still being walked, in
            // file order.
            addGeneratorForEntity(entity);
        }
    }

    private void addGeneratorForEntity(List<CCEntity> entities) throws IOException {
        for (CCEntity entity : entities) {
            // The entity's cache is initialized before its generators are built; the XMI path does
            // this here, the Java-source path does not.
            entity.initializeCache();
            addGeneratorForEntity(entity);
        }
    }

    /**
     * For each module in the project's "modules" list, catalog modules whose name equals that
     * module's type supply the generators. For example, an included module {name:"web",
     * type:"rest"} with a catalog module "rest" that lists two generators adds two generators for
     * this entity.
     */
    private void addGeneratorForEntity(CCEntity entity) throws IOException {
        List<Map<String, Object>> modulesToInclude = projectConfiguration.getMapList("modules");
        List<Map<String, Object>> modulesList = (List) modulesConfiguration.get("modules");
        for (Map<String, Object> moduleToInclude : modulesToInclude) {
            String moduleToIncludeName = (String) moduleToInclude.get("name");
            String moduleToIncludeType = (String) moduleToInclude.get("type");
            Map<String, Object> moduleConfiguration = (Map<String, Object>) moduleToInclude.get("configuration");
            for (Map<String, Object> module : modulesList) {
                String moduleName = (String) module.get("name");
                if (moduleName.equals(moduleToIncludeType)) {
                    List<Map<String, Object>> _generators = (List<Map<String, Object>>) module.get("generators");
                    if (_generators != null) {
                        for (Map<String, Object> generator : _generators) {
                            String generatorType = (String) generator.get("type");
                            String className = (String) generator.get("class");
                            generators.addAll(typeToGenerators(moduleToIncludeName, moduleName, generatorType, className, entity, moduleConfiguration));
                        }
                    } else {
                        // A matching catalog module with no generator list counts as a weaver only
                        // when the included module's type is "weaver"; otherwise it adds nothing.
                        if (moduleToIncludeType.equalsIgnoreCase("weaver")) {
                            // `contains` compares the maps by content, so the same module entry,
                            // seen again for each entity, is added only once.
                            if (!weaverModules.contains(moduleToInclude)) {
                                logger.info("adding module " + moduleName);
                                weaverModules.add(moduleToInclude);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Instantiates the given generator class for the entity; the list stays empty when that fails.
     */
    private List<Generator> typeToGenerators(String moduleToIncludeName, String module, String type, String generatorClassName, CCEntity entity, Map<String, Object> moduleConfiguration) throws IOException {
        List<Generator> generators = new ArrayList<>();
        try {
            Class<?> generatorClass = Class.forName(generatorClassName);
            // The generator class must be public-constructible with (CCGenerationInfo, CCEntity).
            // The info carries the included module's name, the catalog module name, the generator
            // type and the module's own configuration.
            generators.add((Generator) generatorClass.getConstructor(new Class[] { CCGenerationInfo.class, CCEntity.class }).newInstance(new CCGenerationInfo(moduleToIncludeName, module, type, projectConfiguration, moduleConfiguration), entity));
        } catch (Exception e) {
            logger.error("can not create generator {}", generatorClassName, e);
        }
        return generators;
    }

    /**
     * Returns ENUM only when some type declaration's name equals "enum"; otherwise CLASS.
     */
    private CCEntityType detectType(List<TypeDeclaration> typeDeclarations) {
        for (TypeDeclaration tp : typeDeclarations) {
            if (tp.getName().equals("enum")) {
                return CCEntityType.ENUM;
            }
        }
        return CCEntityType.CLASS;
    }

    /**
     * Class to get general info about the class
     */
    private class ClassVisitor extends VoidVisitorAdapter {
        /**
         * Results of one visit: the type's simple name, the entity flag, merged annotation values
         * and the imports kept for enum resolution.
         */
        public boolean isEntity;
        public boolean isInterface;
        public String name;
        public String type;
        public Map<String, String> metaInfoMap = new HashMap<>();
        public List<String> enumImports = new ArrayList<>();

        @Override
        public void visit(ClassOrInterfaceDeclaration n, Object arg) {
            this.name = n.getName();
            this.isInterface = n.isInterface();
            // The parent is cast to CompilationUnit, so only top-level declarations are expected
            // here.
            CompilationUnit parent = (CompilationUnit) n.getParentNode();
            String packageBase = detectPackageBase(parent.getPackage());
            this.enumImports = filterImports(parent.getImports(), packageBase);
            // Only a marker annotation named Entity, written without arguments, sets isEntity.
            // MetaInfo values are stored under their own keys, and Table values under keys
            // prefixed "table_". A later annotation overwrites earlier values for the same key.
            if (n.getAnnotations() != null) {
                for (AnnotationExpr annotation : n.getAnnotations()) {
                    if (annotation.getClass().equals(MarkerAnnotationExpr.class)) {
                        if (((MarkerAnnotationExpr) annotation).getName().getName().equals("Entity")) {
                            this.isEntity = true;
                        }
                        continue;
                    }
                    if (annotation.getClass().equals(NormalAnnotationExpr.class)) {
                        NormalAnnotationExpr nae = (NormalAnnotationExpr) annotation;
                        if (nae.getName().getName().equals("MetaInfo")) {
                            metaInfoMap = getAnnotationAsStringMap(nae, metaInfoMap, null);
                            continue;
                        }
                        if (nae.getName().getName().equals("Table")) {
                            metaInfoMap = getAnnotationAsStringMap(nae, metaInfoMap, "table");
                        }
                    }
                }
            }
        }

        @Override
        public void visit(EnumDeclaration n, Object arg) {
            this.name = n.getName();
        }

        /**
         * Returns the configured model package and ignores the package declaration it is given.
         */
        private String detectPackageBase(PackageDeclaration packageDeclaration) {
            return projectConfiguration.getString("modelPackage");
        }

        /**
         * Keeps imports from the model package, except those ending in "Persisted", and imports
         * starting with an allowed prefix. For example, "import a.b.model.LogType;" becomes
         * "a.b.model.LogType".
         */
        private List<String> filterImports(List<ImportDeclaration> imports, String basePackage) {
            List<String> importStrings = new ArrayList<>();
            for (ImportDeclaration imp : imports) {
                // import ....LogType;
                String s = imp.toStringWithoutComments().split(" ")[1];
                s = s.replace(System.getProperty("line.separator"), "");
                s = s.replace(";", "");
                if (imp.toString().startsWith("import " + basePackage)) {
                    if (!s.endsWith("Persisted")) {
                        importStrings.add(s);
                    }
                } else {
                    for (String ii : allowedImports) {
                        if (imp.toString().startsWith("import " + ii)) {
                            importStrings.add(s);
                        }
                    }
                }
            }
            return importStrings;
        }
    }

    /**
     * Adds each "key = value" child of the annotation to metaMap and returns the same map. The
     * text is split at the first '=', both sides are trimmed and all double quotes are removed.
     * For example, length = 20 gives "length"→"20", and with prefix "table", name = "orders" gives
     * "table_name"→"orders".
     */
    public static Map<String, String> getAnnotationAsStringMap(NormalAnnotationExpr annotation, Map<String, String> metaMap, String prefix) {
        List<Node> nodes = annotation.getChildrenNodes();
        for (Node node : nodes) {
            String trimmed = node.toString().trim();
            // Children without '=', or with it at position 0, are ignored, such as the
            // annotation's own name node.
            if (trimmed.indexOf("=") > 0) {
                String left = trimmed.substring(0, trimmed.indexOf("="));
                String right = trimmed.substring(trimmed.indexOf("=") + 1, trimmed.length());
                if (prefix != null) {
                    metaMap.put(prefix + "_" + left.trim(), right.trim().replaceAll("\"", ""));
                } else {
                    metaMap.put(left.trim(), right.trim().replaceAll("\"", ""));
                }
            }
        }
        return metaMap;
    }

    /**
     * Adds one CCAttribute to the given entity for each field declaration found in the parsed
     * unit.
     */
    private static class FieldVisitor extends VoidVisitorAdapter {
        private CCEntity entity;

        public FieldVisitor(CCEntity entity) {
            this.entity = entity;
        }

        @Override
        public void visit(FieldDeclaration n, Object arg) {
            // Only the first variable of a declaration is used, so "int a, b;" yields just a.
            // serialVersionUID is never turned into an attribute.
            if (!filter(n.getVariables().get(0).getId())) {
                Map<String, String> metaInfoMap = new HashMap<>();
                boolean isEnum = false;
                if (n.getAnnotations() != null) {
                    for (AnnotationExpr annotation : n.getAnnotations()) {
                        if (annotation.getClass().equals(NormalAnnotationExpr.class)) {
                            NormalAnnotationExpr nae = (NormalAnnotationExpr) annotation;
                            if (nae.getName().getName().equals("MetaInfo")) {
                                metaInfoMap = getAnnotationAsStringMap(nae, metaInfoMap, null);
                            }
                        }
                        // Enumerated is matched by name on any annotation kind, so both
                        // @Enumerated and @Enumerated(...) mark the field as an enum.
                        if (annotation.getName().getName().equals("Enumerated")) {
                            isEnum = true;
                        }
                    }
                }
                // The declared type text is boxed by convertType, for example "long" becomes
                // "Long", while "List<String>" stays as written.
                entity.getAttributes().add(new CCAttribute(n.getVariables().get(0).getId().getName(), convertType(n.getType().toString()), metaInfoMap, isEnum));
            }
        }

        private boolean filter(VariableDeclaratorId id) {
            if (id.toString().equals("serialVersionUID")) {
                return true;
            }
            return false;
        }
    }

    public List<CCEntity> getEntities() {
        return entities;
    }

    public List<Generator> getGenerators() {
        return generators;
    }

    /**
     * Maps the four primitives long, int, boolean and double to their wrapper names and returns
     * any other type text unchanged, for example "float" stays "float".
     */
    public static String convertType(String type) {
        if (type.equals("long")) {
            return "Long";
        }
        if (type.equals("int")) {
            return "Integer";
        }
        if (type.equals("boolean")) {
            return "Boolean";
        }
        if (type.equals("double")) {
            return "Double";
        }
        return type;
    }
}
