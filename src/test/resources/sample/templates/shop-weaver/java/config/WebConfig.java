/*
 * Woven into the target module under config, with its package filled in.
 */
package ${info.targetPackage}.config;

public class WebConfig {
}
