/*
 * Holds one colour string that packs two values separated by a literal pipe, split apart on each
 * read.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

public class ActionsAttributes {

    private String color = "";

    public String getColor() {
        return color;
    }

    public String getBackgroundColor() {
        try {
            return color.split("\\|")[0];
        } catch (Exception e) {
            return "000000";
        }
    }

    public String getForegroundColor() {
        try {
            // For "FFFFFF|333333" this returns "333333". With no pipe, index 1 is out of range and
            // the catch returns "000000"; a null color returns "000000" too.
            return color.split("\\|")[1];
        } catch (Exception e) {
            return "000000";
        }
    }

    public void setColor(String color) {
        this.color = color;
    }
}
