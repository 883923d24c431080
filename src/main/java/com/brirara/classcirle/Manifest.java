/*
 * Exposes one constant permission name string, nested in a permission class, for code to
 * reference.
 */
package com.brirara.classcirle;

/**getui.permission.GetuiService.com.brirara.classcirle-permission*/
public final class Manifest {
    public static final class permission {
        public static final String classcirle="getui.permission.GetuiService.com.brirara.classcirle";
    }
}
