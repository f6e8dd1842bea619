/*
 * Reads the public store details page for a package and pulls out the text that follows the
 * softwareVersion marker. Any exception makes it return null; a page without the marker, or a
 * response other than 200, gives an empty string.
 */
package org.teltevik.reformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StoreVersionFetcher {
	public String fetchStoreVersion(String packageName) {
		URL url;
		String targetStr;
		String result = "";
		
		try {
			// The package name is appended as the id query parameter of the details page URL.
			url = new URL("https://play.google.com/store/apps/details?id=" + packageName);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		      if (conn == null)
		        return null;
		      // Connecting is limited to 5000 ms.
		      conn.setConnectTimeout(5000);
		      conn.setUseCaches(false);
		      // input only: output would turn the GET into a POST
		      conn.setDoInput(true);
		      // For other status codes the body is not read, result stays empty and the marker
		      // search below finds nothing.
		      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
		         // read the response
		         BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		         String line;
		         while ((line = in.readLine()) != null) {
		            // Lines are joined with no separator, so the marker is searched for in the
		            // whole page as a single string.
		            result += line;
		         }
		         in.close();
		      }
		      // disconnect
		      conn.disconnect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
		       e.printStackTrace();
		       return null;
		}

		int startIndex = result.indexOf("softwareVersion\">");
		if (startIndex == -1) {
			targetStr = "";
		} else {
			// Takes the 100 characters after the marker and cuts at the first "<", e.g.
			// softwareVersion">  1.2.3  </div> yields "1.2.3" after trimming.
			targetStr = result.substring("softwareVersion\">".length() + startIndex, "softwareVersion\">".length() + startIndex + 100);
			targetStr = targetStr.substring(0, targetStr.indexOf("<")).trim();
		}
		
		return targetStr;
	}
}
