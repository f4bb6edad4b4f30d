/*
 * Each document id is turned into a file under the static folder by dropping its "root" prefix,
 * and every answer is read from the file system at call time. query answers both one-document and
 * children requests, call creates and deletes documents, and openFile opens a file in the mode
 * asked for. The plain ContentProvider insert, update, delete and getType calls do nothing.
 */
package com.renvenix.x431pro.activity.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The USB drive of the backup tests: a documents provider (the tree-document protocol of
 * DocumentsContract: queries, create and delete calls, opening files) whose documents are the files
 * of a folder ("root", then "root/name/..."), as the system's storage provider serves a drive.
 */
public class FolderDrive extends ContentProvider {
    /**
     * Static, so the test can set it before Robolectric creates the provider; all ids resolve
     * against it.
     */
    public static File folder;

    /**
     * Used as the cursor's columns when a query passes a null projection.
     */
    private static final String[] COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        // Nothing to set up: all state is the static folder, and returning true reports a
        // successful load.
        return true;
    }

    /**
     * Ids must begin with "root". For example "root" becomes "" and maps to the folder itself,
     * while "root/DIAGNOSTIC" becomes "/DIAGNOSTIC" and maps to the DIAGNOSTIC folder inside it.
     */
    private static File file(String documentId) {
        return new File(folder, documentId.substring("root".length()));
    }

    /**
     * Every row carries the write, delete and create-child flags, so clients may write to, delete
     * or create under any document. Directories get the directory MIME type and files a generic
     * binary type.
     */
    private static void row(MatrixCursor cursor, String documentId) {
        File file = file(documentId);
        cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, documentId).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE | Document.FLAG_DIR_SUPPORTS_CREATE)
                .add(Document.COLUMN_SIZE, file.length()).add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String documentId = DocumentsContract.getDocumentId(uri);
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        // Children URIs built by DocumentsContract end in "children". list() returns null for a
        // non-folder, which gives an empty cursor, and each child's id is the parent id plus "/"
        // plus its name.
        if ("children".equals(uri.getLastPathSegment())) {
            String[] names = file(documentId).list();
            for (String name : names == null ? new String[0] : names) {
                row(cursor, documentId + "/" + name);
            }
        } else if (file(documentId).exists()) {
            row(cursor, documentId);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // DocumentsContract sends the target URI in the extras under EXTRA_URI; for createDocument
        // it is the parent folder.
        Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
        String documentId = DocumentsContract.getDocumentId(uri);
        Bundle out = new Bundle();
        if ("android:createDocument".equals(method)) {
            String created = documentId + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
            File file = file(created);
            try {
                // mkdir or createNewFile returns false when the file already exists or its parent
                // is missing; then null is returned and no document URI is handed back.
                if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? !file.mkdir() : !file.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
            // The new document's URI is built on the caller's tree URI, so it stays under the tree
            // the picker granted.
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, created));
        } else if ("android:deleteDocument".equals(method)) {
            file(documentId).delete();
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns mode strings such as "w" or "rw" into open flags; open throws
        // FileNotFoundException when the file cannot be opened.
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Returns null: the MIME type the client reads comes from the MIME type column of query rows.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
