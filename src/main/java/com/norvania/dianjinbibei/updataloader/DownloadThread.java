/*
 * Downloads the file at service.url into service.path on a background thread, then sends message 2
 * to the service handler, which cleans up and stops the service. A null URL, or a length that
 * isFileTooLarge rejects, ends the download before any data is read. Any exception deletes the
 * partial file.
 */
package com.norvania.dianjinbibei.updataloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadThread extends Thread {
	final UpdataLoaderService service;
	DownloadThread(UpdataLoaderService service){
		this.service=service;
	}
	@Override
	public void run() {
		super.run();
		if(service.url==null){
			service.handler.sendEmptyMessage(2);
			return ;
		}
		InputStream is=null;
		FileOutputStream fos=null;
		File file=new File(service.path);
		 byte buf[] = new byte[2048];
	     int readlen = 0;
		try {
			URL url=new URL(service.url);
			URLConnection connection=url.openConnection(); 
			// getContentLength returns -1 when the server gives no length, and that value goes to
			// isFileTooLarge unchanged.
			service.contentLength = connection.getContentLength();
			if(service.isFileTooLarge(service.contentLength)){
				// The finally below sends message 2.
				return ;
			}
			is=connection.getInputStream();
			fos=new FileOutputStream(service.path);
			while((readlen = is.read(buf)) != -1) {
		    	fos.write(buf, 0, readlen);    			        
			}
			
		} 
		catch (Exception e) {
			if(file.exists())file.delete();
			
			e.printStackTrace();
		}
		finally{
			if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if(fos!=null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			service.handler.sendEmptyMessage(2);
		}

	}

}
