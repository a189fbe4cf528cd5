/*
 * Runs the full generator on project files from the sample folder and checks the files it writes.
 * generateSample runs the main sample once into a class-wide temporary folder, and most tests only
 * read from there. The weaving, failure and XMI tests each run generate again into their own
 * folder with a changed copy of the project file. generate reads the project JSON, points
 * outputDirectory at the chosen folder, applies the change, writes the file there and passes its
 * path and the folder to ModelGenerator.main.
 */
package be.calberia.generator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs ModelGenerator.main on the sample projects under src/test/resources/sample and reads what it wrote.
 */
class ModelGeneratorTest {
	private static final String SAMPLE = "src/test/resources/sample/";
	private static final String PKG = "/be/calberia/shop/";
	/**
	 * ALLOW_COMMENTS lets the mapper parse sample project files that contain comments.
	 */
	private static final ObjectMapper mapper = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);

	@TempDir
	static Path out;

	@BeforeAll
	static void generateSample() throws Exception {
		generate(SAMPLE + "project.json", out, project -> {});
	}

	/** writes the project file with a fresh output folder, changed as given, and runs the generator on it */
	static void generate(String projectFile, Path outputDirectory, Consumer<Map<String, Object>> change) throws Exception {
		Map<String, Object> project = mapper.readValue(new File(projectFile), Map.class);
		// Replacing outputDirectory makes each run write into its own temporary folder instead of
		// the place the sample file names.
		project.put("outputDirectory", outputDirectory.toString());
		change.accept(project);
		// The changed project is saved inside the output folder itself. The generator gets that
		// copy, and the folder with a trailing slash, as its arguments.
		File file = outputDirectory.resolve("project.json").toFile();
		mapper.writeValue(file, project);
		ModelGenerator.main(new String[] { file.getPath(), outputDirectory + "/" });
	}

	static String read(Path root, String path) throws Exception {
		return Files.readString(root.resolve(path));
	}

	@Test
	void defaultGeneratorWritesSourcesResourcesAndCopies() throws Exception {
		String backend = "shop-backend/src/main/";
		// The expected class lists id, name and status. The primitive long id of the sample
		// Customer is written as Long.
		assertTrue(read(out, backend + "java" + PKG + "service/CustomerService.java").contains("public class CustomerService {\n\tpublic static final String TABLE = \"customer\";\n\tprivate Long id;\n\tprivate String name;\n\tprivate CustomerStatus status;\n}"));
		assertEquals("entity=Order\nplural=Orders\n", read(out, backend + "resources" + PKG + "service/Order.properties"));
		// The logo is compared byte for byte, so a binary template file must be copied unchanged
		// rather than processed.
		assertArrayEquals(Files.readAllBytes(Path.of(SAMPLE + "templates/backend/service/logo.png")), Files.readAllBytes(out.resolve(backend + "resources" + PKG + "service/logo.png")));
		// a template folder beside single/ is generated per entity
		assertTrue(read(out, backend + "java" + PKG + "service/dto/CustomerDto.java").contains("public class CustomerDto {"));
	}

	@Test
	void testGeneratorWritesTestSources() throws Exception {
		// Test sources go under src/test/java and into the base package, not into the service
		// folder.
		assertEquals("package be.calberia.shop;\n\npublic class OrderServiceTest {\n}\n", read(out, "shop-backend/src/test/java" + PKG + "OrderServiceTest.java"));
	}

	@Test
	void clientApiGeneratorWritesIntoClientApi() throws Exception {
		// The client path is the lower-case plural of the entity name.
		assertTrue(read(out, "client-api/src/main/java" + PKG + "api/CustomerClient.java").contains("PATH = \"/customers\""));
		assertTrue(read(out, "client-api/src/main/java" + PKG + "api/model/OrderModel.java").contains("public class OrderModel {"));
	}

	@Test
	void javaModelGeneratorWritesEachEntityInItsGroupWithItsRelations() throws Exception {
		String model = "shop-model/src/main/java" + PKG + "model/";
		// Customer holds a List<Order>, so Order is named as its relation.
		assertTrue(read(out, model + "crm/Customer.java").contains("// relations: Order\n"));
		assertTrue(read(out, model + "sales/Order.java").contains("package be.calberia.shop.model.sales;"));
		// Views get their own folder, with the entity's group below it.
		assertTrue(read(out, model + "views/crm/CustomerView.java").contains("public class CustomerView {"));
	}

	@Test
	void enumerationGeneratorWritesOneFilePerEnumerationInItsGroup() throws Exception {
		String model = "shop-model/src/main/java" + PKG + "model/";
		assertTrue(read(out, model + "crm/enumerations/CustomerStatus.java").contains("public enum CustomerStatus {\n\tACTIVE, BLOCKED\n}"));
		// Sales has no enumeration, so no enumerations folder is created for it.
		assertFalse(Files.exists(out.resolve(model + "sales/enumerations")));
		assertTrue(read(out, model + "crm/enumerations/labels/CustomerStatus.java").contains("enumerations.labels;"));
	}

	@Test
	void projectionGeneratorWritesIntoTheEntityPackage() throws Exception {
		// The projection goes under the entity's own sample package path, not the shop package.
		// The double amount appears as Double.
		assertTrue(read(out, "shop-backend/src/main/java/be/calberia/sample/model/sales/OrderProjection.java").contains("\tDouble getAmount();\n\tCustomer getCustomer();\n"));
	}

	@Test
	void modelAndEnumerationsAreWrittenAsJson() throws Exception {
		JsonNode model = mapper.readTree(out.resolve("shop-model.json").toFile());
		// sorted by the number of their @MetaInfo: Order (1) before Customer (2)
		assertEquals("Order", model.get(0).get("name").asText());
		JsonNode customer = model.get(1);
		assertEquals("crm", customer.get("entityGroup").get("name").asText());
		assertEquals("a customer of the shop", customer.get("description").asText());
		assertTrue(customer.get("showInMenu").asBoolean());
		// Attribute indexes follow the field order of Customer with the static serialVersionUID
		// left out: 1 is name, 2 is status and 3 is orders.
		JsonNode name = customer.get("attributes").get(1);
		assertEquals("the full name", name.get("description").asText());
		// The annotation gives searchable as the string "false", and the JSON holds it as a
		// boolean.
		assertFalse(name.get("searchable").asBoolean());
		assertTrue(customer.get("attributes").get(2).get("enumeration").asBoolean());
		assertEquals("List<Order>", customer.get("attributes").get(3).get("type").asText());
		// Attribute 1 of Order is reference, whose two-part filter is written as given.
		assertEquals("customer.name", model.get(0).get("attributes").get(1).get("filter").asText());

		// Tree equality ignores key order but fails on any extra or missing field in the written
		// enumeration file.
		assertEquals(mapper.readTree("[{\"name\":\"CustomerStatus\",\"values\":[\"ACTIVE\",\"BLOCKED\"],\"entityGroup\":{\"name\":\"crm\"}}]"), mapper.readTree(out.resolve("shop-enum.json").toFile()));
	}

	@Test
	void menuGroupSortOrdersTheGroupsOfEachModule() throws Exception {
		// The same two groups appear in opposite orders in the two modules, so the order is chosen
		// per module.
		assertEquals("sales,crm\n", read(out, "shop-backend/src/main/resources" + PKG + "service/menu.txt"));
		assertEquals("crm,sales\n", read(out, "shop-docs/src/main/resources" + PKG + "docs/menu.txt"));
	}

	@Test
	void customModuleOfTheAdditionalMappingsGeneratesTheEntitiesOfItsModelPackage() throws Exception {
		String docs = "shop-docs/src/main/java" + PKG + "docs/";
		assertTrue(read(out, docs + "CustomerDoc.java").contains("Customer of the shop-docs module, version 1.0.0"));
		// Only Customer matches the docs module's model package, so no OrderDoc is written.
		assertFalse(Files.exists(out.resolve(docs + "OrderDoc.java")));
	}

	@Test
	void weaverWeavesItsFilesIntoTheTargetModuleOnceItsGeneratorHasFinished(@TempDir Path woven) throws Exception {
		// a single generator task: the weaver must wait for it to write the target module
		generate(SAMPLE + "project.json", woven, project -> {
			// Narrowing the project package to crm leaves Customer as the only entity to generate.
			project.put("modelPackage", "be.calberia.sample.model.crm");
			// Keeps only the modules at indexes 2 and 3. Index 2 is the docs module, the one the
			// failure test uses alone.
			project.put("modules", ((List<?>) project.get("modules")).subList(2, 4));
		});
		String target = "shop-docs/src/main/";
		// The placeholders are filled from the info: the target package becomes be.calberia.shop
		// and the project name becomes shop.
		assertEquals("package be.calberia.shop;\n\n// woven into the shop project\npublic class ShopApplication {\n}\n", read(woven, target + "java" + PKG + "ShopApplication.java"));
		assertTrue(read(woven, target + "java" + PKG + "docs/DocIndex.java").contains("PROJECT = \"shop\";"));
		// CustomerDoc is still present, so the weaving kept the files the docs generator wrote.
		assertTrue(Files.exists(woven.resolve(target + "java" + PKG + "docs/CustomerDoc.java")));
		// config/ is a folder that the target module does not write
		assertEquals("package be.calberia.shop.config;\n\npublic class WebConfig {\n}\n", read(woven, target + "java" + PKG + "config/WebConfig.java"));
		assertEquals("application.name=shop\n", read(woven, target + "resources" + PKG + "application.properties"));
	}

	@Test
	void templateErrorFailsTheRunAndLeavesNoPartialFile(@TempDir Path broken) throws Exception {
		// The broken template goes into the test's own template folder, under the docs module. Its
		// undefined ${missing} makes FreeMarker fail while processing.
		Path template = broken.resolve("templates/docs/docs/ObjectNameDoc.javaTemplate");
		Files.createDirectories(template.getParent());
		Files.writeString(template, "partial ${missing}");
		// The template error reaches the caller wrapped in an ExecutionException from main.
		assertThrows(ExecutionException.class, () -> generate(SAMPLE + "project.json", broken, project -> {
			project.put("templateLocation", broken.resolve("templates").toString());
			// Only the docs module runs, so the broken template is the one that fails.
			project.put("modules", ((List<?>) project.get("modules")).subList(2, 3));
		}));
		// Even the literal "partial" text must not be left behind in a file.
		assertFalse(Files.exists(broken.resolve("shop-docs/src/main/java" + PKG + "docs/CustomerDoc.java")));
	}

	@Test
	void xmiModelGivesEntitiesWithConvertedTypes(@TempDir Path xmi) throws Exception {
		generate(SAMPLE + "xmi-project.json", xmi, project -> {});
		// Entity 0 of the XMI model has name, birthDate and account, with types String, Date and
		// Account.
		assertEquals(mapper.readTree("[{\"name\":\"name\",\"type\":\"String\"},{\"name\":\"birthDate\",\"type\":\"Date\"},{\"name\":\"account\",\"type\":\"Account\"}]"), names(xmi, 0));
		assertEquals(mapper.readTree("[{\"name\":\"balance\",\"type\":\"BigDecimal\"},{\"name\":\"closingTime\",\"type\":\"LocalTime\"}]"), names(xmi, 1));
		// Like the sample projection, the XMI projection is written under the entity's own package
		// path.
		assertTrue(read(xmi, "bank-backend/src/main/java/be/acmetel/beim4soa/party/CustomerProjection.java").contains("\tString getName();\n\tDate getBirthDate();\n\tAccount getAccount();\n"));
		assertTrue(read(xmi, "bank-backend/src/main/java/be/calberia/bank/service/AccountService.java").contains("\tprivate BigDecimal balance;\n\tprivate LocalTime closingTime;\n"));
	}

	@Test
	void xmiModelFilterLeavesOutOtherPackages(@TempDir Path xmi) throws Exception {
		// The filter "party" keeps Customer only. Account is dropped from the model and gets no
		// client.
		generate(SAMPLE + "xmi-project.json", xmi, project -> project.put("modelFilter", "party"));
		JsonNode model = mapper.readTree(xmi.resolve("bank-model.json").toFile());
		assertEquals(1, model.size());
		assertEquals("Customer", model.get(0).get("name").asText());
		assertFalse(Files.exists(xmi.resolve("client-api/src/main/java/be/calberia/bank/api/AccountClient.java")));
	}

	/** the names and types of the attributes of the n-th entity of the XMI model */
	private static JsonNode names(Path xmi, int n) throws Exception {
		// Each attribute node is changed in place so that it keeps only name and type. The cast
		// assumes every attribute is a JSON object.
		JsonNode attributes = mapper.readTree(xmi.resolve("bank-model.json").toFile()).get(n).get("attributes");
		for (JsonNode a : attributes) {
			((ObjectNode) a).retain("name", "type");
		}
		return attributes;
	}
}
