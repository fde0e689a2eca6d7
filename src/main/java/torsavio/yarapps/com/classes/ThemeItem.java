/*
 * Plain holder for one theme's name, package, images and two colours, all stored as strings.
 * TimerService passes getBackground() to StorageManager.loadImageFromStorage to load the
 * background bitmap. No value is checked or converted, so nulls pass through unchanged.
 */
package torsavio.yarapps.com.classes;

public class ThemeItem {
    String Themename;
    String ThemePkgname;
    String Background;String Selecte_img;
    String Unselect_img;String Theme_Screenshot;
    String default_color;String fillup_color;

    /**
     * Argument order matters because every parameter is a String: the screenshot comes sixth, and
     * default_color and fillup_color come seventh and eighth. A swap compiles without error.
     */
    public ThemeItem(String themename, String themePkgname,
                     String background, String selecte_img, String unselect_img, String Theme_Screenshot,String default_color,String fillup_color) {
        Themename = themename;
        ThemePkgname = themePkgname;
        Background = background;
        Selecte_img = selecte_img;
        Unselect_img = unselect_img;
        this.Theme_Screenshot=Theme_Screenshot;
        this.default_color=default_color;
        this.fillup_color=fillup_color;
    }
    public String getTheme_Screenshot() {
        return Theme_Screenshot;
    }

    public void setTheme_Screenshot(String theme_Screenshot) {
        Theme_Screenshot = theme_Screenshot;
    }

    public String getThemename() {
        return Themename;
    }

    public void setThemename(String themename) {
        Themename = themename;
    }

    public String getThemePkgname() {
        return ThemePkgname;
    }

    public void setThemePkgname(String themePkgname) {
        ThemePkgname = themePkgname;
    }

    public String getBackground() {
        return Background;
    }

    public void setBackground(String background) {
        Background = background;
    }

    public String getSelecte_img() {
        return Selecte_img;
    }

    public void setSelecte_img(String selecte_img) {
        Selecte_img = selecte_img;
    }

    public String getUnselect_img() {
        return Unselect_img;
    }

    public void setUnselect_img(String unselect_img) {
        Unselect_img = unselect_img;
    }

    public String getDefault_color() {
        return default_color;
    }

    public void setDefault_color(String default_color) {
        this.default_color = default_color;
    }

    public String getFillup_color() {
        return fillup_color;
    }

    public void setFillup_color(String fillup_color) {
        this.fillup_color = fillup_color;
    }
}
