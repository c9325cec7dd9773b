/*
 * A named place of a given type, with a nested Category that holds an id and an icon string.
 * Category is static, so it can be created and serialized without a Venue.
 */
package co.ralbelix.common.data.entities.responses;

import java.io.Serializable;

public class Venue implements Serializable {

    private String name;
    private String type;
    private Category category;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Category getCategory() {
        return category;
    }

    public static class Category implements Serializable {

        private String id;
        private String icon;

        public String getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }
    }
}
