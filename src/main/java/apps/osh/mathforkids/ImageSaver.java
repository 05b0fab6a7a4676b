/*
 * Saves, loads, checks and deletes one JPEG image file, in a subdirectory of either the app's
 * private files directory or the public Pictures directory. The setters return the same instance
 * so they can be chained after the constructor. Each operation resolves the file afresh through
 * createFile, so the directory, file name and external flag must be set before it is called. With
 * no setters called, the file is the correct-answer custom image in the images directory, kept in
 * private storage.
 */
package apps.osh.mathforkids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    private Context mContext;
    private String mDirectoryName = Constants.IMAGES_DIR_NAME;
    private String mFileName = Constants.CORRECT_ANSWER_CUSTOM_IMAGE_FILE_NAME;
    private boolean mExternal = false;

    public ImageSaver(Context context) {
        this.mContext = context;
    }

    public ImageSaver setFileName(String fileName){
        this.mFileName = fileName;
        return this;
    }

    public ImageSaver setExternal(boolean external){
        this.mExternal = external;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName){
        this.mDirectoryName = directoryName;
        return this;
    }

    /**
     * Writes JPEG at CUSTOM_IMAGE_QUALITY whatever the file name's extension, replacing any
     * existing file; errors are printed, not passed to the caller.
     */
    public void save(Bitmap bitmapImage)  {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(createFile());
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, Constants.CUSTOM_IMAGE_QUALITY, fos);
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
    }

    @NonNull
    private File createFile() {
        File directory;
        if(mExternal) {
            directory = getAlbumStorageDir(mDirectoryName);
            if(!directory.exists())
                directory.mkdir();
        } else{
            directory = new File(mContext.getFilesDir()+"/"+mDirectoryName);
            if(!directory.exists())
                directory.mkdir();
        }
        return new File(directory, mFileName);
    }

    private File getAlbumStorageDir(String dirName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), dirName);
        if (!file.mkdirs()) {
            Log.e("ImageSaver", "Directory was not created");
        }
        return file;
    }
    /**
     * True only for a read-write mount; the readable check below also accepts a read-only mount.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /* Checks if external storage is available to at least read */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }



    /**
     * Returns null when the file is missing or cannot be decoded.
     */
    public Bitmap load()  {
        FileInputStream inputstream = null;
        Bitmap b = null;
        try {
            inputstream = new FileInputStream(createFile());
            b = BitmapFactory.decodeStream(inputstream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    public boolean isFileExists() {
        File file = createFile();
        return file.exists();
    }

    /**
     * Returns false when there is no file to delete.
     */
    public boolean deleteFile() {
        File file = createFile();
        return file.delete();
    }
}
