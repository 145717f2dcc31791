package com.valrovan.sdk.util.plugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares files (the downloaded update APK) with other apps through content:// URIs. The folders it
 * may serve are named in the xml given by its meta-data "android.support.FILE_PROVIDER_PATHS":
 * each child of &lt;paths&gt; (root-path, files-path, cache-path, external-path,
 * external-files-path, external-cache-path) maps name to a folder under that root.
 */
public class FileProvider extends ContentProvider {

    private static final String META_PATHS = "android.support.FILE_PROVIDER_PATHS";
    private static final Map<String, Map<String, File>> ROOTS = new HashMap<String, Map<String, File>>();

    private Map<String, File> roots;

    /** The authority this provider is declared with. */
    public static String a(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** The content:// URI of file under authority; IllegalArgumentException when no root holds it. */
    public static Uri a(Context context, String authority, File file) {
        String path = canonical(file);
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = canonical(root.getValue());
            String prefix = rootPath.endsWith("/") ? rootPath : rootPath + "/";
            if (path.startsWith(prefix)) {
                String rest = path.substring(prefix.length());
                return new Uri.Builder().scheme("content").authority(authority)
                        .encodedPath(Uri.encode(root.getKey()) + "/" + Uri.encode(rest, "/")).build();
            }
        }
        throw new IllegalArgumentException("No configured root holds " + path);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        roots = roots(context, info.authority);
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        String path = uri.getEncodedPath();
        int slash = path.indexOf('/', 1);
        String name = Uri.decode(path.substring(1, slash < 0 ? path.length() : slash));
        File root = roots.get(name);
        if (root == null || slash < 0) {
            throw new FileNotFoundException("Unknown path " + uri);
        }
        File file = new File(root, Uri.decode(path.substring(slash + 1)));
        if (!canonical(file).startsWith(canonical(root) + "/")) {
            throw new SecurityException("Outside its root: " + uri);
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file;
        try {
            file = fileOf(uri);
        } catch (FileNotFoundException e) {
            return null;
        }
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        MatrixCursor cursor = new MatrixCursor(projection, 1);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
                row[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(projection[i])) {
                row[i] = file.length();
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = uri.getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileOf(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    private static synchronized Map<String, File> roots(Context context, String authority) {
        Map<String, File> map = ROOTS.get(authority);
        if (map == null) {
            map = parseRoots(context, authority);
            ROOTS.put(authority, map);
        }
        return map;
    }

    private static Map<String, File> parseRoots(Context context, String authority) {
        Map<String, File> map = new LinkedHashMap<String, File>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider declared for " + authority);
        }
        XmlResourceParser parser = info.loadXmlMetaData(pm, META_PATHS);
        if (parser == null) {
            throw new IllegalArgumentException("Missing " + META_PATHS + " meta-data");
        }
        try {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = baseOf(context, parser.getName());
                String name = parser.getAttributeValue(null, "name");
                if (base != null && name != null) {
                    String path = parser.getAttributeValue(null, "path");
                    map.put(name, path == null ? base : new File(base, path));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad " + META_PATHS + " xml", e);
        } finally {
            parser.close();
        }
        return map;
    }

    private static File baseOf(Context context, String tag) {
        if ("root-path".equals(tag)) {
            return new File("/");
        } else if ("files-path".equals(tag)) {
            return context.getFilesDir();
        } else if ("cache-path".equals(tag)) {
            return context.getCacheDir();
        } else if ("external-path".equals(tag)) {
            return Environment.getExternalStorageDirectory();
        } else if ("external-files-path".equals(tag)) {
            return context.getExternalFilesDir(null);
        } else if ("external-cache-path".equals(tag)) {
            return context.getExternalCacheDir();
        }
        return null;
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
