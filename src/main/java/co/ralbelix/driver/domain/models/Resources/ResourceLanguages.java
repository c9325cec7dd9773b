/*
 * Wraps the language list. The getter hands back the same list, so toggling a Language in it
 * changes this object too.
 */
package co.ralbelix.driver.domain.models.Resources;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceLanguages implements Serializable {

    private ArrayList<Language> languages;

    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }
}
