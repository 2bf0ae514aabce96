/*
 * Declares, on an abstract class that implements ComponentCallbacks2, the same method signatures
 * as Android's ContentProvider. These cover the lifecycle hooks, the query, insert, update, delete
 * and batch calls, file and pipe opening, the permission getters and setters, and the
 * calling-identity helpers. Every method body throws a RuntimeException with the message
 * "Unsupported yet", so any call fails at once unless a subclass overrides that method. The class
 * keeps no fields and no state, and it needs no order of calls. It does not extend
 * ContentProvider, so an instance cannot be passed where the platform expects a ContentProvider;
 * it only uses that class's nested PipeDataWriter and CallingIdentity types.
 */
package com.oplus.navi.provider;

import android.content.ComponentCallbacks2;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.PathPermission;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Abstract even though it declares no abstract methods, so a subclass compiles without overriding
 * anything, and only the methods it overrides return normally. Implementing ComponentCallbacks2 is
 * what requires the configuration and memory callbacks below.
 */
public abstract class GenStubContentProvider implements ComponentCallbacks2 {

    /**
     * Matches ContentProvider.attachInfo's parameters, but because it throws, nothing from the
     * Context or ProviderInfo is kept.
     */
    public void attachInfo(Context context, ProviderInfo info) {
        throw new RuntimeException("Unsupported yet");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        throw new RuntimeException("Unsupported yet");
    }

    @Override
    public void onLowMemory() {
        throw new RuntimeException("Unsupported yet");
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level, one of the ComponentCallbacks2 TRIM_MEMORY values, is not examined
        // before the throw.
        throw new RuntimeException("Unsupported yet");
    }

    public void shutdown() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Three-argument form of call; the four-argument overload below adds an authority and throws
     * on its own, so neither delegates to the other.
     */
    public Bundle call(
            String method,
            String arg,
            Bundle extras) {
        throw new RuntimeException("Unsupported yet");
    }

    public Bundle call(
            String authority,
            String method,
            String arg,
            Bundle extras) {
        throw new RuntimeException("Unsupported yet");
    }

    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Bundle-based query form; the overload below takes selection, selection arguments and sort
     * order as separate strings, and neither builds or returns a Cursor.
     */
    public Cursor query(Uri uri, String[] projection,
                 Bundle queryArgs,
                 CancellationSignal cancellationSignal) {
        throw new RuntimeException("Unsupported yet");
    }

    public Cursor query(
            Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder,
            CancellationSignal cancellationSignal) {
        throw new RuntimeException("Unsupported yet");
    }

    public Uri canonicalize(Uri url) {
        throw new RuntimeException("Unsupported yet");
    }

    public Uri uncanonicalize(Uri url) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean refresh(Uri uri,
                           Bundle extras,
                           CancellationSignal cancellationSignal) {
        throw new RuntimeException("Unsupported yet");
    }

    public Uri insert(Uri uri, ContentValues values,
               Bundle extras) {
        throw new RuntimeException("Unsupported yet");
    }

    public int bulkInsert(Uri uri, ContentValues[] values) {
        throw new RuntimeException("Unsupported yet");
    }

    public int delete(Uri uri, Bundle extras) {
        throw new RuntimeException("Unsupported yet");
    }

    public int update(
            Uri uri,
            ContentValues values,
            Bundle extras) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * FileNotFoundException is declared, so callers must still handle it at compile time, but what
     * is actually thrown is an unchecked RuntimeException, which a catch for FileNotFoundException
     * will not intercept.
     */
    public ParcelFileDescriptor openFile(
            Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public AssetFileDescriptor openAssetFile(
            Uri uri, String mode, CancellationSignal signal)
            throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public AssetFileDescriptor openTypedAssetFile(
            Uri uri,
            String mimeTypeFilter,
            Bundle opts,
            CancellationSignal signal)
            throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Same contrast as the file methods: OperationApplicationException is declared but a
     * RuntimeException escapes instead, and the operations list is never read.
     */
    public ContentProviderResult[] applyBatch(
            String authority,
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        throw new RuntimeException("Unsupported yet");
    }

    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        throw new RuntimeException("Unsupported yet");
    }

    public void dump(
            FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Overload without a CancellationSignal; it throws directly instead of forwarding to the
     * three-argument version above.
     */
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The protected setters here pair with the public getters further down; since both sides
     * throw, no permission value is stored or can be read back.
     */
    protected void setReadPermission(String permission) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void setWritePermission(String permission) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void setPathPermissions(PathPermission[] permissions) {
        throw new RuntimeException("Unsupported yet");
    }

    protected boolean isTemporary() {
        throw new RuntimeException("Unsupported yet");
    }

    public Context requireContext() {
        throw new RuntimeException("Unsupported yet");
    }

    protected ParcelFileDescriptor openFileHelper(Uri uri, String mode)
            throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Generic over the argument type T that would be handed to the PipeDataWriter; the writer is
     * never invoked and no pipe is created.
     */
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri,
                                        String mimeType,
                                        Bundle opts,
                                        T args,
                                        ContentProvider.PipeDataWriter<T> func) throws FileNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public String getCallingPackage() {
        throw new RuntimeException("Unsupported yet");
    }

    public String getCallingPackageUnchecked() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onCallingPackageChanged() {
        throw new RuntimeException("Unsupported yet");
    }

    public String getCallingAttributionTag() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * In ContentProvider, clearCallingIdentity and restoreCallingIdentity form a pair, but here
     * neither returns, so there is never a token to restore.
     */
    public ContentProvider.CallingIdentity clearCallingIdentity() {
        throw new RuntimeException("Unsupported yet");
    }

    public void restoreCallingIdentity(ContentProvider.CallingIdentity identity) {
        throw new RuntimeException("Unsupported yet");
    }

    public String getReadPermission() {
        throw new RuntimeException("Unsupported yet");
    }

    public String getWritePermission() {
        throw new RuntimeException("Unsupported yet");
    }

    public PathPermission[] getPathPermissions() {
        throw new RuntimeException("Unsupported yet");
    }
}
