/*
 * Tests single generator rules without running a sample project. It checks whether an entity is
 * included for a module's modelPackage, whether an attribute rejects a bad filter, how a list type
 * gives its element type, and how entities sort by number. The two helpers build the entity and
 * the generation info that each check needs.
 */
package be.calberia.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.calberia.model.CCAttribute;
import be.calberia.model.CCEntity;
import be.calberia.model.CCEntityType;
import be.calberia.model.CCGenerationInfo;
import be.calberia.util.ProjectConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The rules that the generation rests on: which entities a module includes, the check of a filter, the order of the entities.
 */
class GeneratorRulesTest {
	private static final String SALES = "be.calberia.sample.model.sales";
	private static final String CRM = "be.calberia.sample.model.crm";

	/**
	 * Builds a class entity whose meta information holds a number only when one is given, so that
	 * a null number leaves the key absent.
	 */
	private static CCEntity entity(String className, String number) {
		Map<String, String> metaInfo = new HashMap<>();
		if (number != null) {
			metaInfo.put("number", number);
		}
		// The simple name is the text after the last dot, so
		// "be.calberia.sample.model.sales.Order" gives "Order". A name without a dot is kept
		// whole, because lastIndexOf returns -1.
		return new CCEntity(new ProjectConfiguration(), className.substring(className.lastIndexOf('.') + 1), className, CCEntityType.CLASS, metaInfo, new ArrayList<>());
	}

	/**
	 * Asks a fresh DefaultGenerator whether the entity belongs to a module whose configuration
	 * holds only the given modelPackage, which may be a string, a list or null.
	 */
	private static boolean haveToGenerate(CCEntity entity, Object modelPackage) throws Exception {
		Map<String, Object> config = new HashMap<>();
		config.put("templateLocation", "src/test/resources/sample/templates");
		Map<String, Object> moduleConfiguration = new HashMap<>();
		moduleConfiguration.put("modelPackage", modelPackage);
		CCGenerationInfo info = new CCGenerationInfo("shop-backend", "backend", "service", new ProjectConfiguration(config), moduleConfiguration);
		return new DefaultGenerator(info, entity).haveToGenerate(entity, info);
	}

	@Test
	void moduleModelPackageIncludesEntitiesAsStringOrList() throws Exception {
		CCEntity order = entity(SALES + ".Order", null);
		assertTrue(haveToGenerate(order, SALES));
		assertFalse(haveToGenerate(order, CRM));
		// In list form, one matching package is enough: the list of CRM and SALES includes the
		// Order, while the list of CRM alone does not.
		assertTrue(haveToGenerate(order, Arrays.asList(CRM, SALES)));
		assertFalse(haveToGenerate(order, Arrays.asList(CRM)));
		// a module without a modelPackage generates nothing
		assertFalse(haveToGenerate(order, null));
	}

	@Test
	void filterOfAnAttributeMustHaveTwoParts() {
		// A filter of one part such as "customer" fails as soon as the attribute is built. The
		// two-part "customer.name" on the sample Order is accepted.
		assertThrows(RuntimeException.class, () -> new CCAttribute("reference", "String", Map.of("filter", "customer"), false));
	}

	@Test
	void singleTypeIsTheElementOfAListOrTheTypeItself() {
		assertEquals("Order", new CCAttribute("orders", "List<Order>", new HashMap<>(), false).getSingleType());
		assertEquals("Customer", new CCAttribute("customer", "Customer", new HashMap<>(), false).getSingleType());
	}

	@Test
	void entitiesWithoutNumberSortAsHundred() {
		List<CCEntity> entities = new ArrayList<>(Arrays.asList(entity(SALES + ".Invoice", "150"), entity(SALES + ".Order", null), entity(CRM + ".Customer", "2")));
		// A null comparator sorts by natural order, so CCEntity must be Comparable. The expected
		// result puts the numberless Order between 2 and 150, as if its number were 100.
		entities.sort(null);
		assertEquals(Arrays.asList("Customer", "Order", "Invoice"), Arrays.asList(entities.get(0).getName(), entities.get(1).getName(), entities.get(2).getName()));
	}
}
