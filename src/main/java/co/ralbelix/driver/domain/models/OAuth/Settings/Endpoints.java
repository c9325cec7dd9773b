/*
 * Holds five endpoint address strings; callers read them through getters and replace them through
 * setters, with no validation of their format.
 */
package co.ralbelix.driver.domain.models.OAuth.Settings;

public class Endpoints {
    /**
     * Each field starts as an empty string, so getters return "" rather than null unless a setter
     * stores null explicitly.
     */
    private String api = "";
    private String push = "";
    private String www = "";
    private String tips = "";
    private String blog = "";

    public String getApi() {
        return this.api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getPush() {
        return this.push;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public String getWww() {
        return this.www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    public String getTips() {
        return this.tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }
}
