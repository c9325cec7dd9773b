/*
 * Holds eleven string settings, each starting as an empty string rather than null, with one plain
 * getter and setter per field and no logic between them. It implements Serializable and has only
 * String fields, so a whole instance can go through Java serialization, for example when handed
 * between screens.
 */
package co.ralbelix.common.data.entities.responses.InAppNotifications;

import java.io.Serializable;

public class ActionParams implements Serializable {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until
     * something assigns it. Callers that test for emptiness still need a null check once a setter
     * has run.
     */
    private String location_banner = "";
    private String towards_banner = "";
    /**
     * Colour strings are stored as given, and nothing here checks their format. Whatever string
     * arrives is what consumers will try to parse.
     */
    private String theme_bg_color = "";
    private String location_next_btn_text = "";
    private String location_search_btn_text = "";
    private String location_terms_btn_text = "";
    private String location_terms_exp_text = "";
    /**
     * The URL is kept as a raw string with no validation or trimming.
     */
    private String location_terms_url = "";
    private String tips_text_color = "";
    private String enroute_text = "";
    private String id_product = "";

    public String getLocation_banner() {
        return location_banner;
    }

    /**
     * Each setter stores its argument directly, and a null argument replaces the empty-string
     * default.
     */
    public void setLocation_banner(String location_banner) {
        this.location_banner = location_banner;
    }

    public String getTowards_banner() {
        return towards_banner;
    }

    public void setTowards_banner(String towards_banner) {
        this.towards_banner = towards_banner;
    }

    public String getTheme_bg_color() {
        return theme_bg_color;
    }

    public void setTheme_bg_color(String theme_bg_color) {
        this.theme_bg_color = theme_bg_color;
    }

    public String getLocation_next_btn_text() {
        return location_next_btn_text;
    }

    public void setLocation_next_btn_text(String location_next_btn_text) {
        this.location_next_btn_text = location_next_btn_text;
    }

    public String getLocation_search_btn_text() {
        return location_search_btn_text;
    }

    public void setLocation_search_btn_text(String location_search_btn_text) {
        this.location_search_btn_text = location_search_btn_text;
    }

    public String getLocation_terms_btn_text() {
        return location_terms_btn_text;
    }

    public void setLocation_terms_btn_text(String location_terms_btn_text) {
        this.location_terms_btn_text = location_terms_btn_text;
    }

    public String getLocation_terms_exp_text() {
        return location_terms_exp_text;
    }

    public void setLocation_terms_exp_text(String location_terms_exp_text) {
        this.location_terms_exp_text = location_terms_exp_text;
    }

    public String getLocation_terms_url() {
        return location_terms_url;
    }

    public void setLocation_terms_url(String location_terms_url) {
        this.location_terms_url = location_terms_url;
    }

    public String getTips_text_color() {
        return tips_text_color;
    }

    public void setTips_text_color(String tips_text_color) {
        this.tips_text_color = tips_text_color;
    }

    public String getEnroute_text() {
        return enroute_text;
    }

    public void setEnroute_text(String enroute_text) {
        this.enroute_text = enroute_text;
    }

    public String getId_product() {
        return id_product;
    }

    public void setId_product(String id_product) {
        this.id_product = id_product;
    }
}
