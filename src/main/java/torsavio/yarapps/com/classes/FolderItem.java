package torsavio.yarapps.com.classes;

import java.util.ArrayList;

/**
 * One image bucket (album) with up to four sample image paths in Path.
 */
public class FolderItem {
    public String bucket_id;
    public String foldername;
    public String id;
    public ArrayList<String> Path = new ArrayList<>();
}
