/*
 * Mirrors the method signatures of android.app.Activity on top of ContextThemeWrapper, so code
 * written against those names can run against a Context that is not an Activity. Every method body
 * throws a RuntimeException with the message "Unsupported yet", whatever the arguments, null
 * included, so any real behavior has to come from a subclass override. No fields are declared and
 * no method calls another, so there is no shared state, no required call order, and no overload
 * reaches its sibling. Apart from the two overridden theme and configuration hooks, subclasses
 * keep ContextThemeWrapper's Context behavior unchanged.
 */
package com.oplus.navi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DirectAction;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.app.assist.AssistContent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.LocusId;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toolbar;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

/**
 * Extends ContextThemeWrapper rather than Activity, so the framework does not launch it as an
 * activity, and callbacks such as onCreate or onResume run only when other code calls them
 * directly. The implicit constructor is the no-argument one, so Context calls that delegate to a
 * base context need attachBaseContext to have run first.
 */
public abstract class GenStubActivity extends ContextThemeWrapper {
    /**
     * Throws before touching the view or its layout parameters, so the view is not attached to any
     * parent and can still be added elsewhere.
     */
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Replaces the ContextThemeWrapper implementation, so no override configuration is ever
     * recorded and resources keep the base context's configuration. A subclass that needs an
     * override must replace this method and cannot delegate to super.
     */
    @Override // android.view.ContextThemeWrapper
    public void applyOverrideConfiguration(Configuration configuration) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No menu state exists here, so this throws whether or not openContextMenu was called earlier.
     */
    public void closeContextMenu() {
        throw new RuntimeException("Unsupported yet");
    }

    public void closeOptionsMenu() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No PendingIntent is built, and the request code, data and flags are not read, so a null data
     * intent fails the same way as a valid one.
     */
    public PendingIntent createPendingResult(int requestCode, Intent data, int flags) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * There is no dialog table behind showDialog, removeDialog and this method, so an id that was
     * never shown fails the same way as one that was.
     */
    public void dismissDialog(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    public void dismissKeyboardShortcutsHelper() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Does not forward to onGenericMotionEvent, so overriding that callback alone has no effect on
     * this path.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Neither onKeyDown nor onKeyUp is reached from here, so key handling needs an override of
     * this method, not just of those callbacks.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Calls neither onUserInteraction nor onTouchEvent, and each of those throws on its own, so an
     * override of onTouchEvent alone is never reached through this dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Writes nothing to the writer before throwing, so the caller sees no output from this object
     * for any prefix or argument array.
     */
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        throw new RuntimeException("Unsupported yet");
    }

    public void enterPictureInPictureMode() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Does not fall back to the no-argument overload, and no params from setPictureInPictureParams
     * are stored for it to use.
     */
    public boolean enterPictureInPictureMode(PictureInPictureParams pictureInPictureParams) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The type parameter is never bound to an actual view, so no ClassCastException can arise at
     * the call site; only the RuntimeException escapes.
     */
    public <T extends View> T findViewById(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Sets no finishing flag, so isFinishing has nothing to report after this call and throws on
     * its own.
     */
    public void finish() {
        throw new RuntimeException("Unsupported yet");
    }

    public void finishActivity(int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The child must be a real android.app.Activity; an instance of this class is not one and
     * cannot be passed here.
     */
    public void finishActivityFromChild(Activity child, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void finishAffinity() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Does not fall back to finish, so overriding finish alone leaves this method throwing.
     */
    public void finishAfterTransition() {
        throw new RuntimeException("Unsupported yet");
    }

    public void finishAndRemoveTask() {
        throw new RuntimeException("Unsupported yet");
    }

    public void finishFromChild(Activity activity) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No action bar is created, and setActionBar stores no toolbar, so this getter has nothing to
     * return even after that setter is called.
     */
    public ActionBar getActionBar() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Unlike getApplicationContext, which is inherited and delegates to the base context, this
     * getter has no application to hand back.
     */
    public Application getApplication() {
        throw new RuntimeException("Unsupported yet");
    }

    public ComponentName getCallingActivity() {
        throw new RuntimeException("Unsupported yet");
    }

    public String getCallingPackage() {
        throw new RuntimeException("Unsupported yet");
    }

    public int getChangingConfigurations() {
        throw new RuntimeException("Unsupported yet");
    }

    public Scene getContentScene() {
        throw new RuntimeException("Unsupported yet");
    }

    public TransitionManager getContentTransitionManager() {
        throw new RuntimeException("Unsupported yet");
    }

    public View getCurrentFocus() {
        throw new RuntimeException("Unsupported yet");
    }

    public FragmentManager getFragmentManager() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No field holds an intent, so a value passed to setIntent cannot be read back here.
     */
    public Intent getIntent() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Pairs with onRetainNonConfigurationInstance, which also throws, so no object ever survives a
     * configuration change through these two methods.
     */
    public Object getLastNonConfigurationInstance() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Separate from getSystemService with LAYOUT_INFLATER_SERVICE, which ContextThemeWrapper still
     * answers once a base context is attached, so inflation can go through that service instead.
     */
    public LayoutInflater getLayoutInflater() {
        throw new RuntimeException("Unsupported yet");
    }

    public LoaderManager getLoaderManager() {
        throw new RuntimeException("Unsupported yet");
    }

    public String getLocalClassName() {
        throw new RuntimeException("Unsupported yet");
    }

    public int getMaxNumPictureInPictureActions() {
        throw new RuntimeException("Unsupported yet");
    }

    public MediaController getMediaController() {
        throw new RuntimeException("Unsupported yet");
    }

    public MenuInflater getMenuInflater() {
        throw new RuntimeException("Unsupported yet");
    }

    public Activity getParent() {
        throw new RuntimeException("Unsupported yet");
    }

    public Intent getParentActivityIntent() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Throws for every mode value; getSharedPreferences, inherited from ContextWrapper, still
     * delegates to the base context.
     */
    public SharedPreferences getPreferences(int mode) {
        throw new RuntimeException("Unsupported yet");
    }

    public Uri getReferrer() {
        throw new RuntimeException("Unsupported yet");
    }

    public int getRequestedOrientation() {
        throw new RuntimeException("Unsupported yet");
    }

    public SearchEvent getSearchEvent() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Returns no int at all, so a caller comparing the result against a sentinel such as -1 never
     * reaches the comparison.
     */
    public int getTaskId() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No title is stored, and both setTitle overloads and onTitleChanged throw separately, so
     * nothing feeds this getter or getTitleColor.
     */
    public CharSequence getTitle() {
        throw new RuntimeException("Unsupported yet");
    }

    public int getTitleColor() {
        throw new RuntimeException("Unsupported yet");
    }

    public VoiceInteractor getVoiceInteractor() {
        throw new RuntimeException("Unsupported yet");
    }

    public int getVolumeControlStream() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No Window backs this object. Window-dependent methods such as setContentView,
     * requestWindowFeature and the setFeatureDrawable group each throw by themselves, not through
     * this getter.
     */
    public Window getWindow() {
        throw new RuntimeException("Unsupported yet");
    }

    public WindowManager getWindowManager() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean hasWindowFocus() {
        throw new RuntimeException("Unsupported yet");
    }

    public void invalidateOptionsMenu() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isActivityTransitionRunning() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isChangingConfigurations() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isChild() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * These status queries throw rather than returning false, so a guard such as if
     * (!isDestroyed()) fails before its branch is chosen.
     */
    public boolean isDestroyed() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isFinishing() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isImmersive() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isInMultiWindowMode() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isInPictureInPictureMode() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isLocalVoiceInteractionSupported() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isTaskRoot() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isVoiceInteraction() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean isVoiceInteractionRoot() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Unlike a real managed query, no cursor is opened or tracked; the uri, projection, selection,
     * arguments and sort order are never read.
     */
    public Cursor managedQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean moveTaskToBack(boolean nonRoot) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean navigateUpTo(Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean navigateUpToFromChild(Activity activity, Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onActionModeFinished(ActionMode actionMode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onActionModeStarted(ActionMode actionMode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onActivityReenter(int resultCode, Intent data) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Nothing in this class calls this method, and startActivityForResult and setResult throw
     * before any result could come back to it.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        throw new RuntimeException("Unsupported yet");
    }

    @Override // android.view.ContextThemeWrapper
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Takes android.app.Fragment, the framework fragment type, matching getFragmentManager's
     * return type.
     */
    public void onAttachFragment(Fragment fragment) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onAttachedToWindow() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * An override that ends with super.onBackPressed() has already run its own code when the
     * exception is raised, so side effects before the super call still take place.
     */
    public void onBackPressed() {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onChildTitleChanged(Activity activity, CharSequence charSequence) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Because ContextThemeWrapper implements no callback interface, this is not registered for
     * configuration changes and runs only when called directly.
     */
    public void onConfigurationChanged(Configuration configuration) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onContentChanged() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onContextItemSelected(MenuItem menuItem) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onContextMenuClosed(Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Subclass overrides must not call super.onCreate, since that reaches this throw; the same
     * holds for onStart, onResume, onPause, onStop, onRestart and onDestroy.
     */
    protected void onCreate(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        throw new RuntimeException("Unsupported yet");
    }

    public CharSequence onCreateDescription() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The Bundle overload below does not delegate to this one, so overriding only this form still
     * leaves the two-argument call throwing.
     */
    protected Dialog onCreateDialog(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    protected Dialog onCreateDialog(int id, Bundle args) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onCreateNavigateUpTaskStack(TaskStackBuilder taskStackBuilder) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Returns neither true nor false, so a caller deciding whether to show the menu gets the
     * exception instead of an answer.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    public View onCreatePanelView(int featureId) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onCreateThumbnail(Bitmap bitmap, Canvas canvas) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The class implements no LayoutInflater factory interface, so an inflater cannot be given
     * this object as its factory; both onCreateView overloads run only on direct calls.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        throw new RuntimeException("Unsupported yet");
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Frees nothing, since the class holds no resources of its own; an override should not end
     * with super.onDestroy().
     */
    protected void onDestroy() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onDetachedFromWindow() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onEnterAnimationComplete() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onGenericMotionEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The consumer is never invoked, not even with an empty list, so a caller waiting on it gets
     * the exception instead.
     */
    public void onGetDirectActions(CancellationSignal cancellationSignal, Consumer<List<DirectAction>> consumer) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * onKeyDown, onKeyLongPress, onKeyMultiple, onKeyShortcut and onKeyUp are independent; none
     * forwards to another.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onLocalVoiceInteractionStarted() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onLocalVoiceInteractionStopped() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Runs only when called directly, because no memory callback registration exists for this
     * object; onTrimMemory below ignores its level the same way.
     */
    public void onLowMemory() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onMenuOpened(int featureId, Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The two-argument overload below does not call this one, so each must be overridden
     * separately.
     */
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onNavigateUp() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onNavigateUpFromChild(Activity activity) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onNewIntent(Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onOptionsMenuClosed(Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onPanelClosed(int featureId, Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onPause() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The result listener is never called, so a caller waiting for a Bundle result gets the
     * exception instead.
     */
    public void onPerformDirectAction(String actionId, Bundle arguments, CancellationSignal cancellationSignal, Consumer<Bundle> resultListener) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * As with the multi-window pair, the overload taking a Configuration throws by itself rather
     * than forwarding here.
     */
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onPictureInPictureRequested() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * This protected form and the public two-argument form below are unrelated here; overriding
     * one leaves the other throwing.
     */
    protected void onPostCreate(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onPostCreate(Bundle bundle, PersistableBundle persistableBundle) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onPostResume() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The three-argument overload below does not fall back to this one, and onCreateDialog never
     * produces a dialog to prepare.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onPrepareNavigateUpTaskStack(TaskStackBuilder taskStackBuilder) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onProvideAssistContent(AssistContent assistContent) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onProvideAssistData(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The data list is not modified, so a caller sees it unchanged apart from the thrown
     * exception.
     */
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        throw new RuntimeException("Unsupported yet");
    }

    public Uri onProvideReferrer() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * requestPermissions throws before sending anything, so nothing in this class can trigger this
     * callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onRestart() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Restores nothing, and onSaveInstanceState never writes to a Bundle, so no state round-trips
     * through these methods.
     */
    protected void onRestoreInstanceState(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onResume() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Returns no object, so getLastNonConfigurationInstance has nothing to hand back.
     */
    public Object onRetainNonConfigurationInstance() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The PersistableBundle overload below throws separately instead of delegating here.
     */
    protected void onSaveInstanceState(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The SearchEvent overload below does not call this one, and getSearchEvent has no stored
     * event to return.
     */
    public boolean onSearchRequested() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onSearchRequested(SearchEvent searchEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onStart() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onStateNotSaved() {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onStop() {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onTitleChanged(CharSequence title, int color) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean onTrackballEvent(MotionEvent motionEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The level is not inspected, so every trim level, from background to critical, gets the same
     * exception.
     */
    public void onTrimMemory(int level) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Not called by dispatchTouchEvent or dispatchKeyEvent here, so user interaction is never
     * reported through this hook.
     */
    public void onUserInteraction() {
        throw new RuntimeException("Unsupported yet");
    }

    protected void onUserLeaveHint() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onVisibleBehindCanceled() {
        throw new RuntimeException("Unsupported yet");
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        throw new RuntimeException("Unsupported yet");
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The overload taking a type does not forward here, and startActionMode throws on its own, so
     * no action mode starts through either path.
     */
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        throw new RuntimeException("Unsupported yet");
    }

    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        throw new RuntimeException("Unsupported yet");
    }

    public void openContextMenu(View view) {
        throw new RuntimeException("Unsupported yet");
    }

    public void openOptionsMenu() {
        throw new RuntimeException("Unsupported yet");
    }

    public void overridePendingTransition(int enterAnim, int exitAnim) {
        throw new RuntimeException("Unsupported yet");
    }

    public void postponeEnterTransition() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No new instance is created and onSaveInstanceState is not called first.
     */
    public void recreate() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The callback is not retained, so unregisterActivityLifecycleCallbacks never has anything to
     * remove.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        throw new RuntimeException("Unsupported yet");
    }

    public void registerForContextMenu(View view) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean releaseInstance() {
        throw new RuntimeException("Unsupported yet");
    }

    public void removeDialog(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    public void reportFullyDrawn() {
        throw new RuntimeException("Unsupported yet");
    }

    public DragAndDropPermissions requestDragAndDropPermissions(DragEvent dragEvent) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No request is sent for any permission array, whether empty, null or full.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void requestShowKeyboardShortcuts() {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean requestVisibleBehind(boolean visible) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean requestWindowFeature(int featureId) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Does not go through findViewById, so overriding findViewById alone leaves this method
     * throwing.
     */
    public <T extends View> T requireViewById(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The runnable is neither run in place nor posted, on any thread, so work handed here never
     * executes.
     */
    public void runOnUiThread(Runnable runnable) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setActionBar(Toolbar toolbar) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setContentTransitionManager(TransitionManager transitionManager) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The three setContentView overloads are independent; overriding the layout-resource form does
     * not cover the View forms.
     */
    public void setContentView(int layoutResID) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setContentView(View view) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setDefaultKeyMode(int mode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setEnterSharedElementCallback(SharedElementCallback sharedElementCallback) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setExitSharedElementCallback(SharedElementCallback sharedElementCallback) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setFeatureDrawable(int featureId, Drawable drawable) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setFeatureDrawableAlpha(int featureId, int alpha) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setFeatureDrawableResource(int featureId, int resId) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setFeatureDrawableUri(int featureId, Uri uri) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No flag is stored, so no touch outside any window can end this object through it.
     */
    public void setFinishOnTouchOutside(boolean finish) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setImmersive(boolean immersive) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setInheritShowWhenLocked(boolean inheritShowWhenLocked) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Stores nothing, so a later getIntent call still throws.
     */
    public void setIntent(Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setLocusContext(LocusId locusId, Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setMediaController(MediaController mediaController) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setPictureInPictureParams(PictureInPictureParams pictureInPictureParams) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setProgress(int progress) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setProgressBarIndeterminate(boolean indeterminate) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setProgressBarIndeterminateVisibility(boolean visible) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setProgressBarVisibility(boolean visible) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setRequestedOrientation(int requestedOrientation) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The two-argument overload does not route here, so each needs its own override; nothing
     * reaches onActivityResult either way.
     */
    public void setResult(int resultCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setResult(int resultCode, Intent data) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setSecondaryProgress(int secondaryProgress) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setShowWhenLocked(boolean showWhenLocked) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setTaskDescription(ActivityManager.TaskDescription taskDescription) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Does not resolve the resource through getText, so a valid string id fails the same way as an
     * invalid one.
     */
    public void setTitle(int titleId) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setTitle(CharSequence charSequence) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setTitleColor(int textColor) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean setTranslucent(boolean translucent) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setTurnScreenOn(boolean turnScreenOn) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setVisible(boolean visible) {
        throw new RuntimeException("Unsupported yet");
    }

    public void setVolumeControlStream(int streamType) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The declared NameNotFoundException is never thrown from this body, but callers must still
     * catch or declare it because of the signature.
     */
    public void setVrModeEnabled(boolean enabled, ComponentName requestedComponent) throws PackageManager.NameNotFoundException {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean shouldUpRecreateTask(Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean showAssist(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean showDialog(int id, Bundle args) {
        throw new RuntimeException("Unsupported yet");
    }

    public void showDialog(int id) {
        throw new RuntimeException("Unsupported yet");
    }

    public void showLockTaskEscapeMessage() {
        throw new RuntimeException("Unsupported yet");
    }

    public ActionMode startActionMode(ActionMode.Callback callback) {
        throw new RuntimeException("Unsupported yet");
    }

    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Only the result-returning forms are declared here; plain startActivity is inherited from
     * ContextWrapper and delegates to the base context, so ordinary launches are not affected.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The checked SendIntentException is declared but never raised here; callers must still handle
     * it, and the unchecked RuntimeException escapes any catch written for it.
     */
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        throw new RuntimeException("Unsupported yet");
    }

    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        throw new RuntimeException("Unsupported yet");
    }

    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        throw new RuntimeException("Unsupported yet");
    }

    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        throw new RuntimeException("Unsupported yet");
    }

    public void startLocalVoiceInteraction(Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * startLockTask and stopLockTask are unrelated calls with no shared flag, so stopping fails
     * the same way whether or not starting was tried.
     */
    public void startLockTask() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * The cursor is neither tracked nor closed, so ownership stays with the caller, and
     * stopManagingCursor has no list to remove it from.
     */
    public void startManagingCursor(Cursor cursor) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean startNextMatchingActivity(Intent intent) {
        throw new RuntimeException("Unsupported yet");
    }

    public boolean startNextMatchingActivity(Intent intent, Bundle bundle) {
        throw new RuntimeException("Unsupported yet");
    }

    public void startPostponedEnterTransition() {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Neither startSearch nor triggerSearch reads its query or appSearchData, so an empty or null
     * query fails the same way.
     */
    public void startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData, boolean globalSearch) {
        throw new RuntimeException("Unsupported yet");
    }

    public void stopLocalVoiceInteraction() {
        throw new RuntimeException("Unsupported yet");
    }

    public void stopLockTask() {
        throw new RuntimeException("Unsupported yet");
    }

    public void stopManagingCursor(Cursor cursor) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Stores no preference, so key events are not taken, whatever the argument.
     */
    public void takeKeyEvents(boolean get) {
        throw new RuntimeException("Unsupported yet");
    }

    public void triggerSearch(String query, Bundle appSearchData) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * No callback list exists, so unregistering one that was never registered fails the same way
     * as one that was.
     */
    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        throw new RuntimeException("Unsupported yet");
    }

    /**
     * Pairs with registerForContextMenu, which also throws, so a view is never registered and
     * never needs removing.
     */
    public void unregisterForContextMenu(View view) {
        throw new RuntimeException("Unsupported yet");
    }
}
