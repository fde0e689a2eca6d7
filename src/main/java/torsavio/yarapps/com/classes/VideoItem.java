package torsavio.yarapps.com.classes;

/**
 * One video bucket (album).
 */
public class VideoItem {
    public String bucket_id;
    public String foldername;
}
