/*
 * Plain mutable statics with no synchronisation, so their values last as long as the app process
 * and any screen may change them.
 */
package dj.djnamemixer.server_data;

import java.util.ArrayList;

/**
 * App-wide values: the paths of the saved recordings that My creations shows, and the share text.
 */
public class Glob {

    public static ArrayList<String> fileList = new ArrayList<>();

    public static String app_name = "DJ Name Mixer";

    public static String app_link = "https://play.google.com/store/apps/details?id=dj.djnamemixer";
}
