/*
 * Callback that reports a return from a named activity, with a refresh flag.
 */
package torsavio.yarapps.com.classes;

public interface  OnBakEvent {
    public void BackPress(String Activityname,boolean isRefeshItemLst);
}
