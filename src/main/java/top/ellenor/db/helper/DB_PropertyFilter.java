/*
 * Holds the property names to include and exclude, plus a mode string, and is passed together with
 * an object to the IDB_Update insert and update overloads.
 */
package top.ellenor.db.helper;

import java.util.HashSet;
import java.util.Set;

import top.ellenor.core.tools.Check;

public class DB_PropertyFilter {

    private String mode;
    private final Set<String> includes = new HashSet<>();
    private final Set<String> excludes = new HashSet<>();


    public Set<String> getExcludes() {
        return excludes;
    }

    public String getMode() {
        // Falls back to mode_filterEmpty whenever Check.isValid rejects the stored mode.
        if (Check.isValid(mode)) {
            return mode;
        }
        return mode_filterEmpty;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public Set<String> getIncludes() {
        return includes;
    }

    public DB_PropertyFilter(String... includes) {
        // Null names are skipped and repeated names collapse in the set; excludes starts empty and
        // is filled through the set that getExcludes returns.
        for (String item : includes) {
            if (item != null) {
                this.includes.add(item);
            }
        }
    }

    public static final String mode_filterEmpty = "filterEmpty";
    public static final String mode_none = "none";
}
