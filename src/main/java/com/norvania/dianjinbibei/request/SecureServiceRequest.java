/*
 * Builds the encrypted binary packet sent to the service. buildCommonParams fills a JSON object
 * with device fields, and the subclass's buildBody adds its own fields and serializes it.
 * encryptedBody then runs those bytes through DesEdeCipher and Base64. buildPacket writes a header
 * of version, flag, act, body length, session id and padding in front of that body, and toEntity
 * wraps the result for HTTP; subclasses set act and flag in their constructors, before toEntity.
 */
package com.norvania.dianjinbibei.request;

import android.os.Build;
import android.text.TextUtils;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.cache.DeviceInfoUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.NetworkUtils;
import com.norvania.dianjinbibei.crypto.DesEdeCipher;
import com.norvania.dianjinbibei.crypto.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟Service进行通信的抽象请求类
 * <p/>
 * 请求体带有公共参数，并经过加密后发送
 */
public abstract class SecureServiceRequest {

    public static String publicKey;

    public static final int secretId;
    public static final String appKey;
    private static byte[] cipherKey = new byte[32];

    static {
        // The dj_id string resource must parse as a decimal int; otherwise the class fails to
        // initialize and no secure request can be built.
        secretId = Integer.valueOf(DianjinbibeiApplication.getStringRes(R.string.dj_id));
        appKey = DianjinbibeiApplication.getStringRes(R.string.dj_key);
    }

    static {
        DesEdeCipher.generateHexKey(24);
        cipherKey = "00000000000000000000000000000000".getBytes();
    }

    private byte flag = 0;
    private short act = 1;
    private byte reserved = 0;
    private short version = 1;
    private byte[] padding = new byte[23];

    private boolean loaded;

    private byte[] concat(byte[] header, byte[] body) {
        if (header != null && body != null) {

            // When either part is null the result is a single zero byte rather than a partial
            // packet; this is what goes out when building the body threw.
            int totalLength = header.length + body.length;
            ByteArrayBuffer buffer = new ByteArrayBuffer(totalLength);
            buffer.append(header, 0, header.length);
            buffer.append(body, 0, body.length);
            return buffer.toByteArray();
        } else {
            return new byte[1];
        }
    }

    public static String randomString(int length) {
        // Each character is one of 36, the letters A to Z or digits 0 to 9; nextInt(36) yields 0
        // to 35, so substring(number, number + 1) stays in range.
        String strString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(36);
            sb.append(strString.substring(number, number + 1));
        }

        return sb.toString();
    }

    private byte[] buildPacket() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] body = null;
        try {
            Logger.error("AbstractServiceRequest", "request act=" + act);
            Logger.error("AbstractServiceRequest",
                         "request sessionid=" + SessionIdRequest.getSessionId());

            // The body is built before any header bytes because the header needs its length, which
            // counts the Base64 text, not the JSON.
            body = encryptedBody();
            Logger.error("AbstractServiceRequest", "request length=" + body.length);
            // DataOutputStream writes big-endian, so for AppDetailRequest the first five bytes are
            // 00 01 02 07 D8: version 1, flag 2, then act 2008 as 0x07D8.
            dos.writeShort(version);
            dos.write(flag);
            dos.writeShort(act);
            dos.writeInt(body.length);
            dos.write(SessionIdRequest.getSessionId());
            // Padding is 23 bytes, all zero since the array is never filled.
            dos.write(padding);

            dos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return concat(baos.toByteArray(), body);//先头部，再主体内容
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setAct(short act) {
        this.act = act;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected abstract byte[] buildBody(JSONObject object);

    public HttpEntity toEntity() {
        // Each call rebuilds the packet, so the random interference field and the session id are
        // fetched afresh.
        return new ByteArrayEntity(buildPacket());
    }

    protected JSONObject buildCommonParams() {

        JSONObject object = new JSONObject();
        try {
            object.put("secret_id", secretId);
            object.put("imei", DianjinbibeiApplication.deviceId);
            // The MAC address is looked up once and kept in the application's static field for
            // later requests.
            if (TextUtils.isEmpty(DianjinbibeiApplication.macAddress)) {
                DianjinbibeiApplication.macAddress = DeviceInfoUtil.getMacAddress();
            }
            object.put("mac", DianjinbibeiApplication.macAddress);
            object.put("os", 4);
            object.put("model", android.os.Build.MODEL);
            object.put("version", android.os.Build.VERSION.RELEASE);
            object.put("network", NetworkUtils.getNetworkType(DianjinbibeiApplication.appContext));
            // Only a model named exactly sdk counts as a simulator and sends 1; every other device
            // sends 2.
            object.put("simulator", android.os.Build.MODEL.equals("sdk") ? 1 : 2);//是否为模拟器
            // 32 random characters make each encrypted body differ even when the other fields are
            // identical.
            object.put("interference", randomString(32));
            Logger.error("generateCommonParameters", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A null object is passed on to buildBody, where put throws a NullPointerException
            // that buildPacket catches.
            object = null;
        }

        return object;
    }

    public byte[] encryptedBody() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] requestBody = buildBody(buildCommonParams());
        // Order is build, encrypt, then Base64-encode; the bytes of that text are what the
        // header's length counts.
        return Base64Util.encode(DesEdeCipher.encryptDesEde(requestBody)).getBytes();
    }

}
