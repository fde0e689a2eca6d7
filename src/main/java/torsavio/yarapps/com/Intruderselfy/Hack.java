package torsavio.yarapps.com.Intruderselfy;

/**
 * One intruder picture: its file path, the readable time it was taken and the package of the app
 * that was being opened.
 */
public class Hack {
    private String path;
    private String timestamp;
    private String app;

    public Hack(String path, String timestamp, String app) {
        this.path = path;
        this.timestamp = timestamp;
        this.app = app;
    }

    public String getPath() {
        return path;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getApp() {
        return app;
    }
}
