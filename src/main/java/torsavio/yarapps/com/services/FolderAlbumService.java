/*
 * Gathers MediaStore folders (buckets) on external storage and posts them to a screen's static
 * Handler. The "action" extra picks the branch: "photovault" scans images, and any other value
 * scans videos. For images, GetFolderListArray keeps the first row of each distinct BUCKET_ID as a
 * FolderItem. It gives that item up to four image paths from getCameraCover and sends the list to
 * PhotoAlbumActivity as message 21. For videos, GetVideoFolderListArray visits each distinct
 * bucket, and getVideoCameraCover appends all of that bucket's paths to the shared VideoPathList.
 * That flat list goes to InnerVideoVaultActivity as message 21.
 */
package torsavio.yarapps.com.services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import torsavio.yarapps.com.applockmenubar.applock.photovault.PhotoAlbumActivity;
import torsavio.yarapps.com.applockmenubar.applock.videovault.InnerVideoVaultActivity;
import torsavio.yarapps.com.classes.FolderItem;
import torsavio.yarapps.com.classes.VideoItem;

public class FolderAlbumService extends IntentService {
    /**
     * Reset at the start of each video scan and filled across all buckets by getVideoCameraCover,
     * so it holds paths only, not one entry per folder.
     */
    ArrayList<String> VideoPathList;
    public FolderAlbumService() {
        super("FolderAlbumService");
    }

    public FolderAlbumService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing "action" extra makes getStringExtra return null, so this call throws; the
            // catch below swallows it and nothing is posted.
            if(intent.getStringExtra("action").equalsIgnoreCase("photovault")){
                GetFolderListArray();
            }else {
                GetVideoFolderListArray();
            }

        }catch (Exception e){

        }
    }

    public void GetFolderListArray(){
        ArrayList<FolderItem> folderListArray = new ArrayList<>();

        // The outer query reads all images with no filter, selection or sort order; per-folder
        // paths come from the separate query in getCameraCover.
        final String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,MediaStore.Images.ImageColumns.DATA };
        final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = getContentResolver().query(images, projection, null, null, null);
        FolderItem album;
        // Holds the bucket ids already turned into folders. List.contains scans it linearly, so
        // each row's check costs one pass over the buckets seen so far.
        ArrayList<String> getidlist = new ArrayList();
        Log.e("array size", getidlist.size() + "===" + cur.getCount());

        if (cur != null) {

            try {
                while (cur.moveToNext()) {
                    album = new FolderItem();
                    int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                    album.bucket_id = cur.getString(bucketColumn);
                    Log.e("Name=>", "" + getidlist.contains(album.bucket_id));
                    if (!getidlist.contains(album.bucket_id)) {
                        // Each bucket is added only once; later rows of the same bucket are
                        // skipped.
                        bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        album.foldername = cur.getString(bucketColumn);
                        Log.e("albumname", "" + album.foldername);
                        bucketColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
                        // The id is the _ID of the first row met for this bucket, in the order the
                        // provider returns rows.
                        album.id = cur.getString(bucketColumn);
                        // Runs one extra query per new bucket. For example, a bucket holding 10
                        // images gets a Path of its first 4 image paths.
                        album.Path = getCameraCover("" + album.bucket_id);

                        folderListArray.add(album);
                        getidlist.add(album.bucket_id);



                    }
                }
            } finally {
                cur.close();
            }
            // Sent only when the cursor was non-null, after it is closed; what 21 is the code the
            // receiving handler sees for this result.
            Message message=new Message();
            message.what=21;
            message.obj=folderListArray;
            PhotoAlbumActivity.photoAlbum_handler.sendMessage(message);
        }
        Log.e("array size folder", "" + folderListArray.size());
    }

    /**
     * Queries only the images whose BUCKET_ID equals the argument, bound as a selection argument,
     * and returns their DATA paths in provider order. The result size is min(4, rows in the
     * bucket), and an empty bucket gives an empty list.
     */
    public ArrayList<String> getCameraCover(String bucket_id) {
        ArrayList<String> listimage = new ArrayList<>();
        String[] INTERNAL_IMAGE_COLUMNS =
                new String[]{
                        MediaStore.Images.Media.DATA ,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME};


        String[] where = {bucket_id};

        Cursor imagecursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                INTERNAL_IMAGE_COLUMNS,MediaStore.Images.ImageColumns.BUCKET_ID + " = ?",where, null);


        int i = 1;
        if (imagecursor.moveToFirst()) {
            int image_path_col = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int name_col =        imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            do {
                // The size check runs before each add. With 6 rows, rows 1 to 4 are added, and on
                // row 5 the size is already 4, so the loop stops.
                if (listimage.size() >= 4) {
                    break;
                }
                String imagePath = imagecursor.getString(image_path_col);
                Log.e("data", imagePath +"=="+imagecursor.getString(name_col));
                listimage.add(imagePath);
                i++;
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();

        return listimage;
    }

    public void GetVideoFolderListArray() {
       VideoPathList=new ArrayList<>();
        final String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA};
        final Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = getContentResolver().query(videos, projection, null, null, null);
        VideoItem album;
        ArrayList<String> getidlist = new ArrayList();
        Log.e("array size", getidlist.size() + "===" + cur.getCount());

        if (cur != null) {

            try {
                while (cur.moveToNext()) {
                    album = new VideoItem();
                    int bucketColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                    album.bucket_id = cur.getString(bucketColumn);
                    Log.e("Name=>", "" + getidlist.contains(album.bucket_id));
                    if (!getidlist.contains(album.bucket_id)) {
                        // Each bucket is added only once; later rows of the same bucket are
                        // skipped.
                        bucketColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        album.foldername = cur.getString(bucketColumn);
                        Log.e("albumname", "" + album.foldername);
                        // The returned list is not used here; what counts is that this bucket's
                        // paths are appended to VideoPathList.
                        getVideoCameraCover("" + album.bucket_id);

                        // Marks the bucket as done, so later rows of the same bucket do not append
                        // its videos again.
                        getidlist.add(album.bucket_id);


                    }
                }
            } finally {
                cur.close();
            }
            // Same what value (21) as the photo branch, but sent to the video screen's handler,
            // with the flat path list as obj.
            Message message = new Message();
            message.what = 21;
            message.obj=VideoPathList;

            InnerVideoVaultActivity.videoAlbum_handler.sendMessage(message);
        }
        Log.e("array size folder", "" + VideoPathList.size());
    }

    /**
     * Unlike getCameraCover, there is no cap of four: every video path in the bucket is appended
     * to the shared VideoPathList, and that same list is returned. For example, buckets with 3 and
     * 5 videos leave 8 paths in it.
     */
    public ArrayList<String> getVideoCameraCover(String bucket_id) {
        String[] INTERNAL_IMAGE_COLUMNS =
                new String[]{
                        MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME};

        String[] where = {bucket_id};

        Cursor imagecursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                INTERNAL_IMAGE_COLUMNS, MediaStore.Video.VideoColumns.BUCKET_ID + " = ?", where, null);


        if (imagecursor.moveToFirst()) {
            int image_path_col = imagecursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int name_col = imagecursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            do {
                String videoPath = imagecursor.getString(image_path_col);
                Log.e("data", videoPath + "==" + imagecursor.getString(name_col));
                VideoPathList.add(videoPath);
            } while (imagecursor.moveToNext());
        }
        imagecursor.close();


        return VideoPathList;
    }
}
