/*
 * Reads a response packet into flag, act, code and a decoded body string, then passes the code and
 * body to a StringResponseHandler. The header is 1+2+4+4 bytes plus 21 skipped bytes, so the body
 * starts at byte 32 and runs to the end of the packet. Call parse before notifyResult.
 * notifyResult needs the constructor that takes a handler, because the other constructor leaves it
 * null.
 */
package com.norvania.dianjinbibei.request;

import com.norvania.dianjinbibei.cache.GzipUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.callback.StringResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class StringResponse{

    /**
     * Stays -1 for null or empty input, and is set back to -1 on any parse or gunzip failure.
     */
    private int code = -1;
    private int dataLength ;
    private String response;
    private byte flag;
    private short act;

    private StringResponseHandler handler;

    public StringResponse() {
    }
    
    public StringResponse(StringResponseHandler handler) {
        this.handler = handler;
        
    }

    private void readHeader(DataInputStream dis) throws IOException {
        flag = dis.readByte();
        act = dis.readShort();
        code = dis.readInt();
        dataLength = dis.readInt();
        dis.skip(21);
    }
    
    private String decodeBody(byte[] data){
        if(data != null && data.length > 0){
            try {
                byte[] result;
             switch (getFlag()) {
            case 0x01:       //0x01 : 数据经过gzip压缩
                try {
                    result = GzipUtil.gunzip(data);
                    data = result;
                } catch (IOException e) {
                    e.printStackTrace();
                    setCode(-1);
                }
                break;
            default:
                break;
            }
                
                
            } catch (Exception e) {
                setCode(-1);
            }

        }
        return new String(data);
    }
    
    public byte getFlag(){
        return flag;
    }
    
    public void setCode(int code){
        this.code = code;
    }

   

	public void parse(byte[] packet) {
		if (packet != null && packet.length > 0) {
			DataInputStream dis = null;
			try {
				dis = new DataInputStream(new ByteArrayInputStream(packet));
				readHeader(dis);
				// 响应体长度
				byte[] responseBody = new byte[dis.available()];
                // An empty body leaves response null while code keeps the server's value.
                if(dis.read(responseBody)>0){
					response = decodeBody(responseBody);
					Logger.error("response", "response="+response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				setCode(-1);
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

	public void notifyResult() {
		handler.onResult(code, response);
	}
    
}
