/*
 * Lists the files directly inside the folder Utills.SDCARD_PATH, without descending into
 * subfolders. It posts the list as message 58 to a vault screen, and the "action" extra chooses
 * photos ("photovault") or videos (any other value). Both scans skip directories and ".nomedia".
 * Each file is sorted by the text after its last dot, compared case-insensitively against mp4,
 * mkv, 3gp, flv and avi. GetAllPhotos keeps the files that do not match and sends them to
 * PhotoVaultActivity. GetAllVideos keeps the files that match and sends them to
 * VideoVaultActivity.
 */
package torsavio.yarapps.com.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import torsavio.yarapps.com.Utility.Utills;
import torsavio.yarapps.com.applockmenubar.applock.photovault.PhotoVaultActivity;
import torsavio.yarapps.com.applockmenubar.applock.videovault.VideoVaultActivity;

public class ScanFolderService extends IntentService {

    public ScanFolderService() {
        super("ScanFolderService");
    }

    public ScanFolderService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A null "action" extra throws here, the catch swallows it, and neither scan runs.
            if(intent.getStringExtra("action").equalsIgnoreCase("photovault")){
                GetAllPhotos();
            }else {
                GetAllVideos();
            }

        }catch (Exception e){
        }
    }

    public void GetAllPhotos(){
        Message message = new Message();
        ArrayList<String> datarray =new ArrayList<>();
        try {
            // listFiles returns null when the path is not a readable directory; that counts as an
            // empty vault, so the screen still gets its message.
            File file[] =new File(Utills.SDCARD_PATH).listFiles();
            if (file == null) {
                file = new File[0];
            }
            for (File ff:file ) {
                // Photos are every file except .nomedia and the five video extensions, so any
                // other file type counts as a photo. Subfolders are skipped.
                if(ff.isDirectory()|| ff.getName().equalsIgnoreCase(".nomedia")|| getFileExt(ff.getName()).equalsIgnoreCase("mp4")||getFileExt(ff.getName()).equalsIgnoreCase("mkv")||getFileExt(ff.getName()).equalsIgnoreCase("3gp")||getFileExt(ff.getName()).equalsIgnoreCase("flv")||getFileExt(ff.getName()).equalsIgnoreCase("avi")){

                }else {
                    datarray.add(ff.getAbsolutePath());
                    Log.e("==>",""+ff.getAbsolutePath());
                }

            }
             message.what = 58;
            message.obj = datarray;
            PhotoVaultActivity.photovault_handler.sendMessage(message);
        }catch (Exception e){

        }
    }

    public void GetAllVideos(){
        Message message = new Message();
        ArrayList<String> datarray =new ArrayList<>();
        try {
            // As in GetAllPhotos, a missing or unreadable folder becomes an empty array, so an
            // empty list is still sent.
            File file[] =new File(Utills.SDCARD_PATH).listFiles();
            if (file == null) {
                file = new File[0];
            }
            for (File ff:file ) {
                if(ff.isDirectory()|| ff.getName().equalsIgnoreCase(".nomedia")){

                }else {
                    // "clip.MP4" matches because the compare ignores case; "clip.mp4.bak" yields
                    // "bak" and is left out.
                    if( getFileExt(ff.getName()).equalsIgnoreCase("mp4")||getFileExt(ff.getName()).equalsIgnoreCase("mkv")||getFileExt(ff.getName()).equalsIgnoreCase("3gp")||getFileExt(ff.getName()).equalsIgnoreCase("flv")||getFileExt(ff.getName()).equalsIgnoreCase("avi")){
                        datarray.add(ff.getAbsolutePath());
                    }

                    // Logs every non-folder file, including the ones not added as videos.
                    Log.e("==>",""+ff.getAbsolutePath()+"Extension=>"+getFileExt(ff.getName()));
                }

            }
            message.what = 58;
            message.obj = datarray;
            VideoVaultActivity.videovault_handler.sendMessage(message);
        }catch (Exception e){

        }
    }
    /**
     * Returns the text after the last '.'. Examples: "photo.jpg" gives "jpg", "a.tar.gz" gives
     * "gz", and "name." gives "". With no dot, lastIndexOf returns -1, so the whole name comes
     * back ("README" gives "README"), and such a file is treated as a photo.
     */
    public static String getFileExt(String url) {
        return url.substring(url.lastIndexOf(".") + 1, url.length());
    }
}
