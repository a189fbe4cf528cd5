package be.calberia.sample;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The generator's meta information on the sample model's entities and fields.
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface MetaInfo {
	// Numbers and flags are given as text too, like number "2" or searchable "false".
	String group() default "";
	String number() default "";
	String showInMenu() default "";
	String description() default "";
	String searchable() default "";
	String filter() default "";
}
