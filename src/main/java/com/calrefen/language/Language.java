/*
 * Looks up localized strings kept in per-language folders under "~/language", each holding a
 * string.xml whose string elements map a name attribute to text. getLanguage creates and caches
 * one Language per name, and only for names whose folder exists; an instance parses its string.xml
 * the first time getString is called on it and keeps the resulting map. The static getString
 * combines the two steps and falls back to the default language "zh" only when the requested
 * language has no folder.
 */
package com.calrefen.language;

import com.calrefen.Path;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Language {
    /**
     * Resolved once when the class loads, so every language folder and string.xml path is built
     * from this base.
     */
    private static String path = Path.getRealPath("~/language");
    private static String defaultLanguage = "zh";
    /**
     * Shared cache filled by getLanguage, whose static synchronization guards it; only names whose
     * folder existed are stored here.
     */
    private static Map<String, Language> languages = new HashMap<>();

    private String name;
    /**
     * Stays null while string.xml is missing, so each call checks for the file again until it
     * appears.
     */
    private Map<String, String> strings = null;

    /**
     * Language
     *
     * @param name Language name.
     */
    public Language(String name) {
        this.name = name;
    }

    /**
     * Gets the string value.
     *
     * @param name String item name.
     * @return String value.
     */
    public String getString(String name) {
        if (strings == null) {
            File file = new File(path + File.separator + this.getName() + File.separator + "string.xml");

            if (file.exists()) {
                // The map is created before parsing, so a parse failure leaves it empty or partial
                // and the file is not read again.
                strings = new HashMap<>();
                SAXReader reader = new SAXReader();

                try {
                    Document document = reader.read(file);
                    // Matches string elements anywhere in the document; when two share a name, the
                    // later element's text replaces the earlier one.
                    List list = document.selectNodes("//string");

                    for (int i = 0; i < list.size(); i++) {
                        Element element = (Element) list.get(i);
                        String stringName = element.attributeValue("name");
                        String stringValue = element.getText();

                        strings.put(stringName, stringValue);
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null both for an unknown name and when no string.xml was loaded.
        return (strings != null && strings.containsKey(name)) ? strings.get(name) : null;
    }

    /**
     * Gets the language name.
     *
     * @return Language name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the language.
     *
     * @param name Language name.
     * @return Language.
     */
    public static synchronized Language getLanguage(String name) {
        Language result;

        // A name with no folder is not cached, so a folder added later is found on the next call.
        if (languages.containsKey(name)) {
            result = languages.get(name);
        } else if (new File(path + File.separator + name).exists()) {
            result = new Language(name);
            languages.put(name, result);
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Gets the default language.
     *
     * @return Language.
     */
    public static Language getDefaultLanguage() {
        return getLanguage(defaultLanguage);
    }

    /**
     * Gets the string value in the language.
     *
     * @param language Language name.
     * @param name String item name.
     * @return String value.
     */
    public static String getString(String language, String name) {
        Language objLanguage = getLanguage(language);
        String result;

        // A found language with no such string returns null rather than the default's text.
        // Example: getString("en", "title") with no "en" folder returns the "zh" title, and "" if
        // "zh" is also missing.
        if (objLanguage != null) {
            result = objLanguage.getString(name);
        } else {
            objLanguage = getDefaultLanguage();
            result = (objLanguage != null) ? objLanguage.getString(name) : "";
        }

        return result;
    }
}
