package com.oplus.abnormalmanager;

import android.content.Context;

import com.oplus.battery.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The service's settings, texts and crash-issue rules. They ship with the app as
 * res/raw/abnormal_config.json; a config update puts a whole new one at the service's
 * files/abnormal_config.json, which then wins.
 */
public class AbnormalConfig {
    private static final String TAG = "AbnormalConfig";
    public static final String CONFIG_FILE = "abnormal_config.json";
    private static volatile AbnormalConfig sInstance;
    private Context mContext;
    private volatile JSONObject mConfig = new JSONObject();

    public static AbnormalConfig getInstance() {
        if (sInstance == null) {
            synchronized (AbnormalConfig.class) {
                if (sInstance == null) {
                    sInstance = new AbnormalConfig();
                }
            }
        }
        return sInstance;
    }

    /** The service's context; the config is loaded from it at once. */
    public void setService(Context service) {
        mContext = service;
        loadConfig();
    }

    public void loadConfig() {
        File override = new File(mContext.getFilesDir(), CONFIG_FILE);
        try (InputStream in = override.isFile() ? new FileInputStream(override)
                : mContext.getResources().openRawResource(R.raw.abnormal_config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            mConfig = new JSONObject(out.toString(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            AbnormalLog.e(TAG, "loadConfig " + e);
        }
    }

    /** The hex MD5 of the file, null when it can't be read. */
    public String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public int getShowType() {
        return mConfig.optInt("showType", 1);
    }

    public long getDialogInterval() {
        return mConfig.optLong("dialogInterval", 60000L);
    }

    public boolean isForceThirdKit() {
        return mConfig.optBoolean("forceThirdKit", false);
    }

    public String getNotificationSubText() {
        return mConfig.optString("notificationSubText", "");
    }

    public boolean isAppUpdateEnabled() {
        return mConfig.optBoolean("appUpdateEnabled", false);
    }

    public int getUpgradeDays() {
        return mConfig.optInt("upgradeDays", 7);
    }

    private List<String> texts(String key, Object... args) {
        JSONArray array = mConfig.optJSONArray(key);
        if (array == null) {
            return Collections.emptyList();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            texts.add(String.format(array.optString(i), args));
        }
        return texts;
    }

    /** Title, message, positive and other button text of a crash notice. */
    public List<String> getDialogText(String label, String content) {
        return texts("dialogText", label, content);
    }

    /** Five texts of the privacy notice: 4 title, 1 message, 2 and 3 the buttons. */
    public List<String> getPrivacyText(String label, String title) {
        return texts("privacyText", label, title);
    }

    public List<String> getUpdateDialogText(String label) {
        return texts("updateDialogText", label);
    }

    private boolean listed(String key, String value, boolean contains) {
        JSONArray array = mConfig.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            String item = array.optString(i);
            if (contains ? value.contains(item) : value.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /** A native OOM, or an exception class of "oomClasses", unless the package is in "oomExcluded". */
    public boolean isOomCrash(String cls, String trace, String pkg, boolean nativeOom) {
        if (listed("oomExcluded", pkg, false)) {
            return false;
        }
        return nativeOom || listed("oomClasses", cls, true);
    }

    /** The first issue whose "cls" is part of the exception class and whose "key" is found in the trace. */
    public CrashIssue matchIssue(String cls, String trace) {
        JSONArray issues = mConfig.optJSONArray("issues");
        for (int i = 0; issues != null && i < issues.length(); i++) {
            JSONObject issue = issues.optJSONObject(i);
            if (cls.contains(issue.optString("cls")) && Pattern.compile(issue.optString("key")).matcher(trace).find()) {
                return new CrashIssue(issue.optString("permission"), issue.optString("dialogType"),
                        issue.optInt("showType", 1), issue.optString("content"));
            }
        }
        return null;
    }
}
