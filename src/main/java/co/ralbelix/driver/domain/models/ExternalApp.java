/*
 * A plain holder in which nothing is validated, so any field may be null until its setter runs.
 */
package co.ralbelix.driver.domain.models;

import android.graphics.drawable.Drawable;

/**
 * An installed app the driver can hand navigation to; context is the name of the activity to
 * start.
 */
public class ExternalApp {

    private String name;
    private String packageName;
    private String context;
    /**
     * Because it holds an Android Drawable, this class is not Serializable, unlike the models
     * around it.
     */
    private Drawable icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
