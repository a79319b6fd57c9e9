/*
 * Turns content and file Uris into file-system paths and deletes directory trees. getPathFromUri
 * chooses a route by scheme; on KitKat and later, content Uris go through getDocumentPath, which
 * maps media, downloads and primary external-storage documents to a path. Those routes read the
 * DATA column with queryDataColumn. deleteDirectory uses listFilesRecursive so that files are
 * removed before the folders that hold them. getPathFromUri turns any exception into a null
 * result.
 */
package app.util3;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilePaths {

    /**
     * The boolean from delete is ignored, so a file that cannot be removed is left without any
     * sign.
     */
    public static void deleteFile(File file) {
        file.delete();
    }

    /**
     * Order matters because File.delete removes only empty directories: all nested files go first,
     * then each subdirectory by recursion, then dirPath itself. An exception is printed and stops
     * the remaining deletions.
     */
    public static void deleteDirectory(String dirPath) {
        try {
            // Null when dirPath cannot be listed, for example when it is not a directory; then
            // only the final delete is tried.
            List<File> alf = listFilesRecursive(new File(dirPath));
            if (alf != null && alf.size() != 0) {
                for (int xx = 0; xx < alf.size(); xx++) {
                    File file2 = alf.get(xx);
                    if (file2.isFile()) {
                        deleteFile(file2);
                    }
                }
            }
            File[] subDirs = new File(dirPath).listFiles();
            if (subDirs != null) {
                for (File sub : subDirs) {
                    if (sub.isDirectory()) {
                        deleteDirectory(sub.getPath());
                    }
                }
            }
            new File(dirPath).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the DATA value of the first row, or null when there is no cursor, no row, or any
     * exception. The finally block closes the cursor on every path, including the early return.
     */
    public static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        String data = null;
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        String[] projection = new String[]{column};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws when the provider lacks the DATA column; the empty catch turns that into
                // a null result.
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                data = cursor.getString(columnIndex);
                return data;
            }
        } catch (Exception e) {
            // a failed lookup leaves the path null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Collects every regular file at any depth, never directories. It returns null only when path
     * itself cannot be listed, and skips nested folders that cannot be listed. Inserting at index
     * 0 reverses the order: for a.txt then sub/b.txt, a gives [a], then addAll(0, [b]) gives [b,
     * a].
     */
    public static List<File> listFilesRecursive(File path) {
        List<File> list = new ArrayList<>();
        File[] array = path.listFiles();
        if (array == null) {
            return null;
        }
        for (File file : array) {
            if (file.isFile()) {
                list.add(0, file);
            } else {
                List<File> nested = listFilesRecursive(file);
                if (nested != null) {
                    list.addAll(0, nested);
                }
            }
        }
        return list;
    }

    /**
     * Schemes other than content and file, such as http, return null because path is never set. A
     * null uri throws inside the try and also ends as null.
     */
    public static String getPathFromUri(Context ctx, final Uri uri) {
        try {
            String uriSchema = uri.getScheme();
            String path = null;
            if ("content".equalsIgnoreCase(uriSchema)) {
                // From KitKat on, every content Uri goes to getDocumentPath, which also handles
                // non-document content Uris; getDataPath serves only older releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return getDocumentPath(ctx, uri);
                }
                path = getDataPath(ctx, uri);
                return path;
            } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            } else {
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDocumentPath(Context ctx, Uri uri) {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // Media document ids take the form type:id, so "image:42" queries the Images table
                // with _id=42. An unknown type leaves contentUri null, and an id without a colon
                // throws, which getPathFromUri catches.
                String[] split = docId.split(":");
                String type = split[0];
                String selection = "_id=?";
                String[] selectionArgs = new String[]{split[1]};
                Uri contentUri;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = null;
                }
                filePath = queryDataColumn(ctx, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id must parse as a long; a non-numeric id throws
                // NumberFormatException, which getPathFromUri catches.
                filePath = queryDataColumn(ctx, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)
                        .longValue()), null, null);
            } else if (isExternalStorageDocument(uri)) {
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                // Only the primary volume maps to a path: "primary:DCIM/a.jpg" becomes sdCardPath
                // + "/DCIM/a.jpg". Other volumes return null.
                if ("primary".equalsIgnoreCase(split2[0])) {
                    filePath = AppConfig.sdCardPath + "/" + split2[1];
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // A content Uri that is not a document Uri is queried directly for its DATA column.
            filePath = queryDataColumn(ctx, uri, null, null);
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    public static String getDataPath(Context ctx, Uri uri) {
        return queryDataColumn(ctx, uri, null, null);
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
