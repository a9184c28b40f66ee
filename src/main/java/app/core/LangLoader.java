/*
 * Loads the UI strings, one per line, from the bundled file /lang/<name>.lang. The name comes from
 * the stored "langname" list and defaults to English.
 */
package app.core;

import app.fs.FileSystem;

public final class LangLoader {

    public static String[] langStrings;

    public LangLoader() {
        StringBuffer langPath = new StringBuffer().append("/lang/");
        String langname = "English";
        String[] savedLang;
        if ((savedLang = FileUtils.loadStrings("langname")) != null) {
            langname = savedLang[0];
        }
        loadLang(langPath.append(langname).append(".lang").toString());
    }

    public static void loadLang(String path) {
        // Each byte goes through TextUtil's byte-to-char mapping, and each line is trimmed.
        langStrings = TextUtil.toStringArray(TextUtil.splitBytes(new FileSystem(path).readResource(), '\n'));
    }
}
