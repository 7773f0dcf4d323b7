/*
 * Builds the request that opens a session. Its body is an outer JSON holding the public key, a
 * sign field with the DesEdeCipher key RSA-encrypted under that public key and Base64-encoded, and
 * a body field with device and app details encrypted by DesEdeCipher.encryptDesEde and
 * Base64-encoded. The session id is static and shared by every request: setSessionId replaces it
 * and getSessionId hands out the current array.
 */
package com.norvania.dianjinbibei.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.cache.NetworkUtils;
import com.norvania.dianjinbibei.crypto.Base64Util;
import com.norvania.dianjinbibei.crypto.DesEdeCipher;
import com.norvania.dianjinbibei.crypto.RsaCipher;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionIdRequest extends SecureServiceRequest {

    public SessionIdRequest() {
        setAct((short) 0x7d1);
        setFlag((byte)0);
    }
    
    /**
     * Starts as a 32-byte array, which the static block replaces when the class loads.
     */
    private static byte[] sessionId = new byte[32];
    static {
        // Runs once per class load, before any body is built.
        DesEdeCipher.generateHexKey(24);
        sessionId = "00000000000000000000000000000000".getBytes();
    }
    
    public static void setSessionId(byte[] sessionId) {
        SessionIdRequest.sessionId = sessionId;
    }

    public static byte[] getSessionId(){
        return sessionId;
    }
    
    private byte[] buildSessionBody() {
        // Uses the key stored under "key" in the "publickey" preferences, with a built-in default
        // when none is stored.
        SharedPreferences sp = DianjinbibeiApplication.appContext.getSharedPreferences("publickey",
                Context.MODE_PRIVATE);
        publicKey = sp.getString("key",
                "B60D4628BF8F98B4E85FA949DEDC393DD155F9115B59D4910E37116F4AB426F51E686701BD8B1509453A8485C40962AF05E5EECF11854675210432CA1ABBC305");
        // 拼接的数据
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("publickey", publicKey);
            // "010001" is the hex form of the RSA exponent 65537.
            jsonObject.put("sign", Base64Util.encode(RsaCipher.encryptRsa(DesEdeCipher.key.getBytes(),"010001", publicKey)));

            // 加密数据
            JSONObject body = new JSONObject();
            // secretId, appKey and publicKey are fields inherited from SecureServiceRequest.
            body.put("secret_id", secretId);
            body.put("secret_key", appKey);
            body.put("dianjin_channel", AppConstants.appCode);
            body.put("imsi", DianjinbibeiApplication.channel);
            PackageManager manager = DianjinbibeiApplication.appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(DianjinbibeiApplication.appContext.getPackageName(),
                    0);
            body.put("app_version", info.versionName);
            body.put("imei", DianjinbibeiApplication.deviceId);
            body.put("os", 4);
            body.put("model", Build.MODEL);
            body.put("version", Build.VERSION.RELEASE);
            body.put("country", Locale.getDefault().getCountry());
            body.put("language", Locale.getDefault().getLanguage());
            body.put("network",String.valueOf(NetworkUtils.getNetworkType(DianjinbibeiApplication.appContext)));
            byte[] plainBody = body.toString().getBytes();
            byte[] data = DesEdeCipher.encryptDesEde(plainBody);
            jsonObject.put("body", Base64Util.encode(data));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes();
    }

    /**
     * Ignores the passed object. buildBody and encryptedBody both rebuild from scratch, so each
     * call reads the preferences and encrypts again.
     */
    @Override
    protected byte[] buildBody(JSONObject jsonObject) {
        return buildSessionBody();
    }
    
    @Override
    public byte[] encryptedBody() {
        return buildSessionBody();
    }

}
