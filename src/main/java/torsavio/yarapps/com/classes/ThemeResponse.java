/*
 * Plain holder for one theme's name, package name, description, image value and an int isactive
 * flag. The constructor takes all five, and each field also has a getter and a setter.
 */
package torsavio.yarapps.com.classes;

public class ThemeResponse {
    private String theme_name;
    private String package_name;
    private String description;
    private String theme_image;

    private int isactive;

    /**
     * The values are stored as given, with no checks; isactive stays whatever int the caller
     * passes.
     */
    public ThemeResponse(String theme_name, String package_name, String description, String theme_image,int isactive) {
        this.theme_name = theme_name;
        this.package_name = package_name;
        this.description = description;
        this.theme_image = theme_image;
        this.isactive=isactive;
    }

    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTheme_image(String theme_image) {
        this.theme_image = theme_image;
    }

    public String getTheme_name() {
        return theme_name;
    }

    public String getPackage_name() {
        return package_name;
    }


    public String getDescription() {
        return description;
    }

    public String getTheme_image() {
        return theme_image;
    }

    public int getIsactive() {
        return isactive;
    }

    public void setIsactive(int isactive) {
        this.isactive = isactive;
    }

}
