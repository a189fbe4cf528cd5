/*
 * Reads UML class and primitive-type elements from an XMI document's DOM and turns the classes
 * into entity models with typed attributes. addClassesToMap must run first: it fills classMap (XMI
 * id to simple type name) and secondClassMap (simple name to qualified name), and elementToEntity
 * resolves attribute types through classMap. Packages come from the names of enclosing elements,
 * lowercased under a fixed prefix, and a configured filter on that package decides which classes
 * become entities.
 */
package be.calberia.util;

import be.calberia.model.CCAttribute;
import be.calberia.model.CCEntity;
import be.calberia.model.CCEntityType;
import be.personify.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMIUtils {

	 
	    /**
	     * Only element nodes whose xmi:type is uml:Class or uml:PrimitiveType are recorded; a
	     * later element with the same id or name overwrites the earlier entry.
	     */
	    public static void addClassesToMap(NodeList nList, Map<String, String> classMap, Map<String,String> secondClassMap) {

	        for (int temp = 0; temp < nList.getLength(); temp++) {
	 
	            Node nNode = nList.item(temp);
	 
	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	 
	                Element eElement = (Element) nNode;
	                String type = eElement.getAttribute("xmi:type");
	                if (type.equals("uml:Class")) {
	                	String name = eElement.getAttribute("name");
	                	String id = eElement.getAttribute("xmi:id");
	                	System.out.println("putting in classmap " + id + " --- " + name);
	                	classMap.put(id, name);
	                	String pack = getPackage(nNode);
	                	// The qualified name is the package, which already ends in a dot, followed
	                	// by the class name.
	                	secondClassMap.put(name, pack + name);
	                } else if (type.equals("uml:PrimitiveType")) {
	                	String name = eElement.getAttribute("name");
	                	String id = eElement.getAttribute("xmi:id");
	                	
	                	// For example, DateTime becomes Date here and java.util.Date in
	                	// secondClassMap; names with no mapping pass through unchanged.
	                	String converted = convertType(name);
	                	String capitalized = StringUtils.capitalize(converted);
	                	System.out.println("putting in classmap " + id + " --- " + name);
	                	classMap.put(id, capitalized);
	                	
	                	secondClassMap.put(capitalized, convertTypeClass(capitalized));
	                }
	            }
	        }
	    }
	    
	    /**
	     * Matching is case-insensitive; null or unknown names are returned as given.
	     */
	    private static String convertType(String name) {
	    	if (name != null) {
		    	if (name.equalsIgnoreCase("DateTime")) {
		    		return "Date";
		    	} else if (name.equalsIgnoreCase("Decimal")) {
		    		return "BigDecimal";
		    	} else if (name.equalsIgnoreCase("Time")) {
		    		return "LocalTime";
		    	} else if (name.equalsIgnoreCase("Base64Binary")) {
		    		return "byte[]";
		    	}
	    	}
	    	return name;
		}
		/**
		 * Only the three converted names that need an import get qualified names; any other name
		 * is returned unchanged.
		 */
		private static String convertTypeClass(String name) {
	    	if (name.equalsIgnoreCase("Date")) {
	    		return "java.util.Date";
	    	} else if (name.equalsIgnoreCase("BigDecimal")) {
	    		return "java.math.BigDecimal";
	    	} else if (name.equalsIgnoreCase("LocalTime")) {
	    		return "java.time.LocalTime";
	    	}
	    	return name;
		}

		public static final List<CCEntity> elementToEntity(ProjectConfiguration projectConfiguration, NodeList nList, Map<String, String> classMap, Map<String,String> secondClassMap) {
	        
	        List<CCEntity> entities = new ArrayList<CCEntity>();
	        
	        for (int temp = 0; temp < nList.getLength(); temp++) {
	 
	            Node nNode = nList.item(temp);
	 
	            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
	 
	                Element eElement = (Element) nNode;
	                String type = eElement.getAttribute("xmi:type");
	                if (type.equals("uml:Class")) {
	                	String pack = getPackage(nNode);
	                	// The filter is a substring matched case-sensitively against the
	                	// lowercased package, so a filter containing capitals never matches.
	                	boolean haveToGenerate = haveToGenerate(pack, projectConfiguration.getString(ProjectConfiguration.KEY_MODEL_FILTER));
	                	if (haveToGenerate) {
		                	String name = eElement.getAttribute("name");
		                	CCEntity entity  = new CCEntity(projectConfiguration, name, (pack + name), CCEntityType.CLASS, null, new ArrayList<String>());
		                	entities.add(entity);
		                	
		                	// getElementsByTagName searches all descendants, so ownedAttribute
		                	// elements nested deeper inside the class are collected too.
		                	NodeList eList = eElement.getElementsByTagName("ownedAttribute");
		                	
		                	List<CCAttribute> attributeList = new ArrayList<CCAttribute>();
		                	
		                	for (int j = 0; j < eList.getLength(); j++) {
		                		Node attributeNode = eList.item(j);
		                		Element aElement = (Element) attributeNode;
		                		String attributeName = aElement.getAttribute("name");
		                		// Yields null when neither a type child nor the type attribute
		                		// maps to a known id.
		                		String attributeType = getType(aElement, classMap);
		                		
		                		CCAttribute attribute = new CCAttribute(attributeName, attributeType, new HashMap<String, String>(), false);
		                		attributeList.add(attribute);
		                		
		                	}
		                	entity.setAttributes(attributeList);
	                	}
	                }
	            }
	        }
	        System.out.println("returning " + entities.size() + " entities");
	        return entities;
	    }

		/**
		 * Rejects any package containing missingclasses; otherwise a null filter accepts
		 * everything and a non-null filter requires a substring match.
		 */
		private static boolean haveToGenerate(String pack, String filter) {
			if (pack.indexOf("missingclasses") == -1) {
				if (filter == null) {
					return true;
				} else if (pack.indexOf(filter) != -1) {
					return true;
				}
			}
			return false;
		}

		// builds the package from the names of the enclosing elements, stopping at the model root
		private static String getPackage(Node node) {
			Node nNode = node;
			List<String> packages = new ArrayList<String>();
			// Non-element ancestors such as the document node are skipped; if no ancestor is named
			// BEIM4SOA, the walk continues up to the document element.
			while ((nNode = nNode.getParentNode())  != null) {
				if (!(nNode instanceof Element)) {
					continue;
				}
				Element parentElement = (Element) nNode;
				
				String packageName = parentElement.getAttribute("name");
				packages.add(packageName);
				if (packageName.equals("BEIM4SOA")) {
					break;
				}
				
			}
			// Names were collected innermost first, so reversing gives outer-to-inner order; a
			// class inside Core inside BEIM4SOA yields beim4soa.core. after the prefix.
			Collections.reverse(packages);
			StringBuffer buffer = new StringBuffer("be.acmetel.");
			for (String s: packages) {
				buffer.append(s).append(".");
			}
			return buffer.toString().toLowerCase();
		}

		private static String getType(Element aElement,
				Map<String, String> classMap) {
			
			NodeList nList = aElement.getElementsByTagName("type");
			String classOrPrimitiveName = null;
			String foundType = null;
			// With several type children the last one decides, since each pass overwrites
			// foundType.
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				Element eElement = (Element) nNode;
				String href = eElement.getAttribute("href");
				String fileName = href.substring(href.lastIndexOf("/") +1, href.length());
				
				
				int hashIndex = -1;
				// An href ending in Types.xmi#ID42 yields the fragment ID42, which is looked up in
				// classMap; without a #, the final character of the file name is dropped instead.
				if ( ( hashIndex =fileName.indexOf("#")) != -1) {
					classOrPrimitiveName = fileName.substring(hashIndex + 1, fileName.length());
					foundType = classMap.get(classOrPrimitiveName);
				} else {
					foundType = fileName.substring(0, fileName.length() -1);
				}
				
			}
			if (foundType != null) {
				return foundType;
			} 
				// Falls back to the type attribute as an XMI id when no type child resolved to a
				// value.
				return classMap.get(aElement.getAttribute("type"));
		}

}
