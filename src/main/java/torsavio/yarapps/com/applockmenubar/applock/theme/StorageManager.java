/*
 * Stores bitmaps as PNG files in the app's private "imageDir" directory, one subdirectory per
 * package name, and reads or deletes them again. saveToInternalStorage returns the absolute path
 * of the written file, and loadImageFromStorage takes such a path back to decode the image.
 * DeletePackageDirectory removes a package's whole subdirectory through deleteRecursive. Errors
 * are printed and swallowed, so callers get a path whose file may not exist, or a null bitmap,
 * instead of an exception.
 */
package torsavio.yarapps.com.applockmenubar.applock.theme;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageManager {

    Context context;

    public StorageManager(Context context)
    {
        this.context=context;
    }


    public String saveToInternalStorage(Bitmap bitmapImage, String packagename, String imagename){
        ContextWrapper cw = new ContextWrapper(context);

        // getDir creates "imageDir" inside app-private storage if it is not there yet, so only the
        // package subdirectory needs the explicit mkdirs below.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);


        File Createdirectory = new File(directory + "/" + packagename);

        if(!Createdirectory.exists())
        {
            Createdirectory.mkdirs();
        }


        // An existing file with the same image name in this package folder is overwritten.
        File mypath=new File(Createdirectory,imagename);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream

            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when opening or compressing failed, so it may point to no file
        // or to a partial one.
        return mypath.getAbsolutePath();
    }


    public Bitmap loadImageFromStorage(String path){

        Bitmap b = null;
        try {
            File f=new File(path);
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of
            // the saved PNG are not kept in the decoded bitmap.
            options.inPreferredConfig=Bitmap.Config.RGB_565;
            options.inDither=true;
            FileInputStream in = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return b;
    }



    public void DeletePackageDirectory(String packagename)
    {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File folder=new File(directory + "/" + packagename);
        deleteRecursive(folder);
    }


    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        // Children are deleted first because File.delete does not remove a directory that still
        // has entries.
        fileOrDirectory.delete();
    }


}
