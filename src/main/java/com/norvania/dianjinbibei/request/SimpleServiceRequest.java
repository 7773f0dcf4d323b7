/*
 * Builds the unencrypted variant of the service packet. The header layout matches
 * SecureServiceRequest: version, flag, act, body length, session id and 23 padding bytes. The JSON
 * text follows as bytes. Common parameters are only os and channel, subclasses add their fields in
 * buildBody, and toEntity rebuilds the packet on each call.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.cache.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟Service进行通信的抽象请求类
 * <p/>
 * 这是一个比较简单的通信Request，请求体没有使用加密
 */
public abstract class SimpleServiceRequest {

    protected static int protocolVersion = 1010;
    protected static String appSecret = "YOUR_APP_SECRET";

    private byte flag = 0;
    private short act = 1;
    private byte reserved = 0;
    private short version = 1;
    private byte[] padding = new byte[23];

    private byte[] concat(byte[] header, byte[] body) {
        // A null body, left when encodeBody threw, yields a single zero byte instead of a header
        // without content.
        if (header != null && body != null) {

            int totalLength = header.length + body.length;
            ByteArrayBuffer buffer = new ByteArrayBuffer(totalLength);
            buffer.append(header, 0, header.length);
            buffer.append(body, 0, body.length);
            return buffer.toByteArray();
        } else {
            return new byte[1];
        }
    }

    private byte[] buildPacket() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] body = null;
        try {
            Logger.error("AbstractServiceRequest", "request act=" + act);
            Logger.error("AbstractServiceRequest",
                         "request sessionid=" + SessionIdRequest.getSessionId());

            // The JSON bytes are built first because the header's length field needs their count;
            // a 57-byte body is written as 00 00 00 39.
            body = encodeBody();
            Logger.error("AbstractServiceRequest", "request length=" + body.length);
            dos.writeShort(version);
            dos.write(flag);
            dos.writeShort(act);
            dos.writeInt(body.length);
            dos.write(SessionIdRequest.getSessionId());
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

    public HttpEntity toEntity() {
        return new ByteArrayEntity(buildPacket());
    }

    public void setFlag(byte flag) {
        this.flag = flag;
    }

    public void setAct(short act) {
        this.act = act;
    }

    protected abstract byte[] buildBody(JSONObject object);

    protected JSONObject buildCommonParams() {

        JSONObject object = new JSONObject();
        try {
            object.put("os", 4);
            // channel is AppConstants.appName; the os value matches the one the secure requests
            // send.
            object.put("channel", AppConstants.appName);
        } catch (JSONException e) {
            e.printStackTrace();
            // A null object makes the subclass's put throw; buildPacket catches it and sends one
            // byte.
            object = null;
        }

        return object;
    }

    public byte[] encodeBody() {
        // Subclasses get a fresh common object on every call and return its final bytes.
        return buildBody(buildCommonParams());
    }
}
