/*
 * Stand-in for KJFrame's @Id (org.kymjs.kjframe.database.annotate): marks the field that KJDB
 * keeps as the table's auto-increment primary key.
 */
package org.kymjs.kjframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
