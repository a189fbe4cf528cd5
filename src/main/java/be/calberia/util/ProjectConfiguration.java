/*
 * Wraps a string-keyed map of settings, with constants naming the keys other code reads. Values
 * are stored untyped and cast on access: getString expects a String and getMapList expects a list
 * of maps, and a missing key gives null.
 */
package be.calberia.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectConfiguration {

	public static final String KEY_VERSION = "version";
	public static final String KEY_NAME = "name";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_MODEL_LOCATION = "modelLocation";
	public static final String KEY_MODEL_PACKAGE = "modelPackage";
	public static final String KEY_MODEL_FILTER = "modelFilter";
	public static final String KEY_MODEL_TYPE = "modelType";
	public static final String KEY_OUTPUT_PACKAGE = "outputPackage";
	public static final String KEY_LOGO = "logo";
	public static final String KEY_OUTPUT_DIRECTORY = "outputDirectory";
	public static final String KEY_TEMPLATE_LOCATION = "templateLocation";
	public static final String KEY_MODULES = "modules";
	public static final String KEY_MONITORING_ENABLED = "monitoring-enabled";
	public static final String KEY_DOCKER_ENABLED = "docker-enabled";
	
	
	private Map<String, Object> config;
	
	
	public ProjectConfiguration() {
		config = new HashMap<String, Object>();
	}
	/**
	 * The map is kept as given, not copied, so it is shared with the caller and with getConfig.
	 */
	public ProjectConfiguration(Map<String, Object> config) {
		this.config = config;
	}

	public String getString(String key) {
		// Throws ClassCastException if the stored value is not a String.
		return (String) config.get(key);
	}

	public List<Map<String, Object>> getMapList(String key) {
		// The cast is unchecked, so element types are not verified here; a wrong element type
		// fails later, where elements are read.
		return (List<Map<String, Object>>) config.get(key);
	}

	public Map<String, Object> getConfig() {
		return config;
	}
}
