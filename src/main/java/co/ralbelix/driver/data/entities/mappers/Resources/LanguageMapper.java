/*
 * Produces domain Language objects from two sources. ISO codes stored on a driver account become
 * languages marked opted and enabled. Languages listed in a resources response keep their name and
 * ISO code but are marked neither opted nor enabled. The resources path reuses the single-item
 * transform for each element and wraps the result in a ResourceLanguages holder.
 */
package co.ralbelix.driver.data.entities.mappers.Resources;

import co.ralbelix.driver.domain.models.Resources.Language;
import co.ralbelix.driver.domain.models.Resources.ResourceLanguages;

import java.util.ArrayList;
import java.util.List;

public class LanguageMapper {

    public LanguageMapper(){}

    public Language transform(co.ralbelix.driver.data.entities.responses.Resource.Language entity) {
        if (entity == null) {
            return null;
        }

        Language language = new Language();
        language.setName(entity.getName());
        language.setIso(entity.getIso());

        return language;
    }

    /**
     * Each ISO string becomes one Language with no name set. The list is read without a null
     * check, so entityList must not be null.
     */
    public ArrayList<Language> transformFromAccount(List<String> entityList) {
        ArrayList<Language> languages = new ArrayList<>();
        for(int i=0; i<entityList.size(); i++){
            Language language = new Language();
            language.setIso(entityList.get(i));
            language.setOpted(true);
            language.setEnabled(true);
            languages.add(language);
        }
        return languages;
    }

    public ResourceLanguages transformFromResources(List<co.ralbelix.driver.data.entities.responses.Resource.Language> entityList) {
        ResourceLanguages resourceLanguages = new ResourceLanguages();
        if (entityList == null) {
            return null;
        }

        ArrayList<Language> languages = new ArrayList<>();

        for (int i=0; i<entityList.size();i++) {
            Language language = transform(entityList.get(i));
            if (language!=null){
                language.setOpted(false);
                language.setEnabled(false);
                languages.add(language);
            }
        }
        resourceLanguages.setLanguages(languages);

        return resourceLanguages;
    }
}
