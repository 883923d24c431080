/*
 * Stand-in for KJFrame's @BindView (org.kymjs.kjframe.ui): KJActivity sets the field to the view
 * with this id and, with click = true, sends its clicks to widgetClick.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
	int id();

	boolean click() default false;
}
