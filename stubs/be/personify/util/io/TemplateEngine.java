/*
 * Stand-in for the maker's utility library (be.personify.util), which is not fetched:
 * processes a template text with FreeMarker, the map being its data model.
 */
package be.personify.util.io;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

public class TemplateEngine {

	private static final Configuration cfg = new Configuration(Configuration.VERSION_2_3_29);

	public static String process(String content, Map map) throws Exception {
		StringWriter writer = new StringWriter();
		new Template("content", new StringReader(content), cfg).process(map, writer);
		return writer.toString();
	}
}
