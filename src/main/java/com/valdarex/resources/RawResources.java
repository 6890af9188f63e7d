/*
 * Defines eleven int constants in byte order by name, each one more than the previous. The values
 * run from 2131623936 to 2131623946.
 */
package com.valdarex.resources;

public final class RawResources {

    /**
     * This first value sits above the constant in OAuthResources, so no value here matches a value
     * in the other two classes.
     */
    public static final int keep_spen = 2131623936;
    public static final int license_autofittextview = 2131623937;
    public static final int license_icon8 = 2131623938;
    public static final int license_materialdatetimepicker = 2131623939;
    public static final int license_materialdialog = 2131623940;
    public static final int webpage_backups = 2131623941;
    public static final int webpage_backups_ko = 2131623942;
    public static final int webpage_error = 2131623943;
    public static final int webpage_home = 2131623944;
    public static final int webpage_message = 2131623945;
    public static final int webpage_upload_form = 2131623946;
}
