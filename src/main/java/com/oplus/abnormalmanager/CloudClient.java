package com.oplus.abnormalmanager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Asks the cloud server whose address is Settings.Global "abnormal_cloud_url": type 1 for the
 * known power issues of a package version, type 2 for its newest version. Opens the app store on a
 * package's page through a "market://details" intent.
 */
public class CloudClient {
    private static final String TAG = "CloudClient";
    public static final String SETTING_SERVER_URL = "abnormal_cloud_url";
    private static final int TIMEOUT = 3000;
    private static volatile CloudClient sInstance;

    public static CloudClient getInstance() {
        if (sInstance == null) {
            synchronized (CloudClient.class) {
                if (sInstance == null) {
                    sInstance = new CloudClient();
                }
            }
        }
        return sInstance;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    /** Blocks until the reply comes; null when there is no server, no answer or an error. */
    public String requestServer(Context context, int type, String pkg, String version, String md5) {
        String server = Settings.Global.getString(context.getContentResolver(), SETTING_SERVER_URL);
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(server + "/request?type=" + type + "&pkg=" + encode(pkg) + "&version=" + encode(version)
                    + "&md5=" + encode(md5));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            AbnormalLog.w(TAG, "requestServer " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Intent marketIntent(String pkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
    }

    /** Whether an app store can open a package's page. */
    public boolean isSupportJumpMarket(Context context) {
        return context.getPackageManager().resolveActivity(marketIntent(context.getPackageName()), 0) != null;
    }

    public void jumpToMarket(Context context, String pkg, boolean newTask) {
        Intent intent = marketIntent(pkg);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
