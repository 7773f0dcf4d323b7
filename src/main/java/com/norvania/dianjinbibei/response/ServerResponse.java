/*
 * Parses one server packet into an error code and parsed data. readHeader reads the compression
 * type, action id, error code and a reserved int. decodeBody gunzips type 1, and handleData, which
 * subclasses override, turns the text into parsedData. notifyListener then hands errorCode and
 * parsedData to the ResponseListener, so parse must run first. Each instance holds one packet's
 * state, so parsing a second packet with an empty body into the same instance keeps the first
 * packet's parsedData.
 */
package com.norvania.dianjinbibei.response;

import com.norvania.dianjinbibei.cache.GzipUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.ResponseListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * ************************************************
 *  服务器响应包 *
 * ************************************************
 * |__压缩类型__|_接口ID_|__错误码__|__保留__| <br/>
 * 1 2 4 4 <br/>
 * <p>
 * 说明： 压缩类型:0无压缩 1压缩
 */
public class ServerResponse {

    /**
     * Stays -1 when parse gets null or empty data, and is reset to -1 whenever a parse step fails.
     */
    private int errorCode = -1;
    private int reserved;
    private byte[] header = new byte[21];
    /**
     * decodeBody treats every value other than 1 as uncompressed.
     */
    private byte compressionType;
    /**
     * Only logged; the listener receives the error code and parsed data, not the action id.
     */
    private short actionId;
    protected Object parsedData;
    private final String tag = "BaseHttpResponse";
    private ResponseListener listener;

    public ServerResponse(ResponseListener listener) {
        this.listener = listener;
    }

    private void readHeader(DataInputStream dis) throws IOException {
        // 读取压缩方式
        this.compressionType = dis.readByte();
        // 读取接口ID
        this.actionId = dis.readShort();
        // 读取服务端错误代码
        this.errorCode = dis.readInt();
        // 读取保留字
        this.reserved = dis.readInt();
        // After the 11 header bytes (1+2+4+4), another 21 bytes are skipped, so the body starts at
        // byte 32.
        dis.skip(21);
        // Logged at error level for every packet, whether it succeeded or not.
        Logger.error(tag, "mResponErrorCode=" + errorCode + "---mActionId="
                + actionId);
    }

    /**
     * Type 1 is gunzipped; any other type, or a failed gunzip, yields the raw bytes, and a failed
     * gunzip sets errorCode -1. Both paths decode with the platform default charset.
     */
    private String decodeBody(byte[] rawBody) {
        try {
            if (rawBody != null && rawBody.length > 0) {
                switch (getCompressionType()) {
                    case 1:
                        try {
                            byte[] temp = GzipUtil.gunzip(rawBody);
                            return new String(temp);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // The raw bytes are still decoded below and passed to handleData, now
                            // with errorCode -1.
                            this.setErrorCode(-1);
                        }
                }
            }
        } catch (Exception e) {
            this.setErrorCode(-1);
        }

        return new String(rawBody);
    }

    public byte getCompressionType() {
        return compressionType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The base version ignores the body, so parsedData stays null unless a subclass sets it.
     */
    protected void handleData(String responseBody) {
    }

    /**
     * 1.解析包头 2.解包体
     */
    public void parse(byte[] packet) {
        // Null or empty input changes nothing, so the listener receives errorCode -1 and
        // parsedData null.
        if (packet != null && packet.length > 0) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new ByteArrayInputStream(packet));
                // ------------------解析包头
                readHeader(dis);
                // ------------------解析包体
                byte[] temp = new byte[dis.available()];
                // available() here is exactly the number of bytes left in the array, so one read
                // takes the whole body; a 40-byte packet yields an 8-byte body after the 32 header
                // bytes.
                int byteOfRead = dis.read(temp);
                // An empty body skips handleData: parsedData stays null while errorCode keeps the
                // server's value.
                if (byteOfRead > 0) {
                    String responseBody = decodeBody(temp);
                    Logger.error(tag, "response length=" + responseBody.length());
                    // handleData runs inside the try, so a subclass parser that throws also sets
                    // errorCode to -1.
                    handleData(responseBody);
                }
            } catch (Exception e) {
                // Any failure, including input shorter than the header, reports -1.
                this.setErrorCode(-1);
                e.printStackTrace();
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Does nothing without a listener. Call it after parse so errorCode and parsedData are filled.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.onResult(errorCode, parsedData);
        }
    }
}
