/*
 * Downloads an XML list of fix_info records over HTTP and parses it with SaxReadxml. Each record
 * whose device text contains the given string copies its two numbers into static fields of
 * Ew3Activity and triggers ShowGetDataSuccess. If nothing matches, DeviceNotMatch is called.
 * Exceptions are only printed, so a failure before the first match calls neither method.
 */
package com.lanmerix.xml;

import com.lanmerix.ew3.Ew3Activity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class adamoSunFixIAP {
	
	public void checkDevice(String device) {
		    boolean deviceNotMatch = true;
		    try {
            URL url = new URL("http://service.example/Service/fixiap_wc2.xml");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            List<FixIAP> fixiaps  = SaxReadxml.saxXml(inputStream);
            String device_list;
            // The loop never breaks, so every match rewrites the static fields and the last match
            // wins.
            for (FixIAP fixiap : fixiaps) {
            	device_list = fixiap.getDevice();
            	// This is a substring test: "A1" also matches "XA10", and an empty device matches
            	// every record. A record with no device_check element gives null, which throws
            	// NullPointerException here.
            	if(device_list.contains(device)){
            		deviceNotMatch = false;
            		// Text padded with spaces, such as " 5 ", makes parseInt throw
            		// NumberFormatException.
            		Ew3Activity.numAdd = Integer.parseInt(fixiap.getNum_Add());
            		Ew3Activity.numCount = Integer.parseInt(fixiap.getNum_Count());
            		Ew3Activity.ShowGetDataSuccess();	
            	}
            }
            
            if(deviceNotMatch)   
            	Ew3Activity.DeviceNotMatch();
            	
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

}
