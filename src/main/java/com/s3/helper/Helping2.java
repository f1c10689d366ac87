/*
 * Runs a chain of HTTP requests. Each step appends its extracted text to the shared static result
 * list, and later steps refer to earlier results as {0}, {1} and so on in their URL, markers, post
 * data and headers. getCurl sends every step as an Apache POST. getCurl2 uses URLConnection,
 * sending GET unless post data is given, and routes user:password@ URLs through
 * getxmlFromAuth_webservice. Both trim the response with cut and record an empty string on any
 * failure, so indexes stay aligned. convert and getXMLFromEncodedUrl separately fetch a single
 * line and XOR it with the static key.
 */
package com.s3.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping2
{

Context context;
String servicePath;
/**
 * Shared by every instance and never cleared in this class, so index n is the n-th step recorded
 * since the list was last cleared elsewhere or since the class was loaded.
 */
public static ArrayList<String> result = new ArrayList<String>();
/**
 * convert strips spaces from this field itself, so the change persists for later calls and for
 * other instances.
 */
public static String key="YOUR_DECODE_KEY";

public Helping2(Context context)
	{this.context=context;}
OutputStreamWriter wr;

/**
 * POSTs with no body, offering the given credentials for any host and realm. It returns the
 * response body, or null when the request fails with an I/O error.
 */
public String getxmlFromAuth_webservice(String uri,String username,String password)
{ 
String Xml_Data=null;
         try { 
           DefaultHttpClient httpClient = new DefaultHttpClient(); 
           HttpPost      httpPost = new HttpPost(uri); 
           UsernamePasswordCredentials usernamepasswordcredentials = new UsernamePasswordCredentials(username ,password); 
           httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,usernamepasswordcredentials);              
                HttpResponse      httpResponse = httpClient.execute(httpPost); 
                HttpEntity     httpEntity = httpResponse.getEntity(); 
                Xml_Data=EntityUtils.toString(httpEntity);   
          } catch (UnsupportedEncodingException e) { 
                 e.printStackTrace(); 
          } catch (ClientProtocolException e) { 
                 e.printStackTrace(); 
          } catch (IOException e) { 
                 e.printStackTrace(); 
          } 
      	return Xml_Data;
           }

public String getCurl(String url,String start,String end,String pst,String header)
  {
	  for(int i=0;i<result.size();i++)
	     {
	    	    url=url.replace("{"+i+"}", result.get(i));
	    	    start=start.replace("{"+i+"}", result.get(i));
	    	    end=end.replace("{"+i+"}", result.get(i));
	    	    pst=pst.replace("{"+i+"}", result.get(i));
	    	    header=header.replace("{"+i+"}", result.get(i));
	    	   
	     } 	 
        try
        {
        	   HttpClient client = new DefaultHttpClient();
	           // This is always a POST; when pst is empty, no entity is attached.
	           HttpPost post = new HttpPost(url);
	           
	          
	           if(!pst.equals(""))
	           {
	           List<NameValuePair> list = new ArrayList<NameValuePair>();
	           // pst has the form name=value&name=value. Each pair splits at its first '=', so a
	           // value may itself contain '='. A pair with no '=' throws, and the step records an
	           // empty result.
	           String pst_array[]=pst.split("&");
     	       for(int x=0;x<pst_array.length;x++)
     	         {
     		         String arr[]=pst_array[x].split("=", 2);
     		         list.add(new BasicNameValuePair(arr[0],arr[1]));
     	          }
     	       
     	        post.setEntity(new UrlEncodedFormEntity(list));
	           }
     	        
           if(!header.equals(""))
           {
        	   // Headers have the form Name=value|Name=value. They are split on the pipe and then
        	   // at the first '='.
        	   String hdr_array[]=header.split("\\|");
     	       for(int x=0;x<hdr_array.length;x++)
     	         {
     		         String hdr_arr[]=hdr_array[x].split("=", 2);
     		         post.setHeader(hdr_arr[0],hdr_arr[1]);
     	          }
           }
     	    	   
	           
	           HttpResponse resp= client.execute(post);
	           HttpEntity entity = resp.getEntity();

	           String responseEntity = EntityUtils.toString(entity);
	           result.add(cut(responseEntity, start, end));
       }
       catch (Exception ex)
       {
    	   // an empty value keeps the later {n} of the chain on their own results
    	   result.add("");
    	   ex.printStackTrace();
       }
// The extracted text reaches callers only through result; the return value is always null.
return(null);
}

public String getCurl2(String url,String start,String end,String pst,String header)
{

		try
	    {
			 for(int i=0;i<result.size();i++)
		     {
		    	    // A value that fills the whole url or pst is inserted raw. One embedded in a
		    	    // larger url or pst is URL-encoded as UTF-8, because the body is written
		    	    // unencoded below. Markers and headers always get raw text.
		    	    if(url.equals("{"+i+"}"))
		    	    	url = url.replace("{"+i+"}", result.get(i));
		    	    else
		    	    	url = url.replace("{"+i+"}", URLEncoder.encode(result.get(i), "UTF-8"));
					
					start=start.replace("{"+i+"}", result.get(i));
		    	    end=end.replace("{"+i+"}", result.get(i));
		    	    if(pst.equals("{"+i+"}"))
		    	    	pst = pst.replace("{"+i+"}", result.get(i));
		    	    else
		    	    	pst=pst.replace("{"+i+"}", URLEncoder.encode(result.get(i), "UTF-8"));
					header=header.replace("{"+i+"}", result.get(i));
		    	   
		     } 
			String HTML_response="";
			// An '@' anywhere in the url, even after the host, selects the authenticated branch.
			if(!url.contains("@"))
			{	
		            URL url2= new URL(url);
			        URLConnection conn = url2.openConnection();
		            if(!header.equals("")) // If Header is applied 
		            {
		             String hdr_array[]=header.split("\\|");
		             for(int x=0;x<hdr_array.length;x++)
		             {
			         String hdr_arr[]=hdr_array[x].split("=", 2);
			         conn.setRequestProperty(hdr_arr[0],hdr_arr[1]);
			             }
		             }
		         // Without post data, the connection stays a GET.
		         if(!pst.equals(""))  //If Postdata has applied for post request
		          {
				  ((HttpURLConnection) conn).setRequestMethod("POST");
		          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				
			      conn.setRequestProperty("Content-Length", "" + Integer.toString(pst.getBytes().length));
				  conn.setRequestProperty("Content-Language", "en-US");
				  conn.setUseCaches(false);
				
				//Send request
				  conn.setDoInput(true);
				  conn.setDoOutput(true);
				  DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
				  wr.writeBytes(pst);
				  wr.flush();
				  wr.close();
				
		          }
		  
		          
		String inputLine;
		// Lines are joined with no separator, so cut matches its markers against text with the
		// line breaks removed.
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		  while ((inputLine = br.readLine()) != null) {
		        HTML_response+=inputLine;
		  }
		br.close();	
			}	
			else   //If User has apply HTTP authentication
			{
				String url_array [] = url.split("@"); 
				String url_ = url_array[1];  
				if(url.contains("http://"))
					{
						url_="http://"+url_;
						url_array[0]=url_array[0].replace("http://", "");
					}
				else if(url.contains("https://"))
					{
						url_ ="https://"+url_;
						url_array[0]=url_array[0].replace("https://", "");
					}
				
				String username [] = url_array[0].split(":", 2);
				String password = username[1];
				String user = username[0];
				HTML_response = getxmlFromAuth_webservice(url_, user, password);
			}	  
		  
		  result.add(cut(HTML_response, start, end));
	    }
	    catch (Exception ex)
	        {
	    	   // an empty value keeps the later {n} of the chain on their own results
	    	   result.add("");
	    	   ex.printStackTrace();
	        }
	return(null);

}


/**
 * The part of response between the start and end markers. An empty start cuts from the beginning
 * and an empty end to the end; the end marker is looked for after the start marker. Where a marker
 * is not found, the whole response.
 */
static String cut(String response, String start, String end)
{
	// Example: for response a<b>x</b> with start <b> and end </b>, start_index becomes 1+3=4,
	// end_index is indexOf("</b>",4)=5, and the result is x.
	int start_index=0;
	int end_index=response.length();
	if(!start.equals(""))
	{
		start_index=response.indexOf(start);
		if(start_index>=0)
			start_index+=start.length();
	}
	// Searching from start_index means an end marker that also appears before the start marker is
	// not picked.
	if(!end.equals("") && start_index>=0)
		end_index=response.indexOf(end, start_index);
	return start_index<0 || end_index<0 ? response : response.substring(start_index, end_index);
}

/**
 * A key of at least 8 characters, after spaces are removed, drives the transform; a shorter key
 * leaves str unchanged. Each character of code 32 or more is XORed with the low five bits of the
 * matching key character, cycling through the first min(length, 32) key characters. The XOR value
 * is below 32, so bits from 32 upward are kept and the same characters are selected again.
 * Applying convert twice therefore returns the input.
 */
public String convert(String str)
{
	char[] charArray = str.toCharArray();
	ArrayList<Integer> k =new ArrayList<Integer>();
	int ascii,e,keysize=32;
	String xml = "";
	char c;
	if(key.equals(""))
	{
		return str;	
	}
	key=key.replace(String.valueOf(' '), "");
	
	if(key.length()>=8)
	{
		if (key.length() < 32) keysize = key.length();
		for(int i=0;i<keysize;i++)
		{	c= key.charAt(i);
			ascii = (int)c;
			k.add(ascii&0x1F);
		}
		int i,j=0;
		for(i=0;i<str.length();i++)
		{	
			c= str.charAt(i);
			e = (int) c;
			
			// This test holds for any code of 32 or more, so control characters such as tabs pass
			// through unchanged, yet the key position j still advances. Example: 'A' (65) with key
			// character 'c' (99 & 0x1F = 3) gives 65 ^ 3 = 66, 'B'.
			if ((e & 0xE0) >= 1) {
				charArray[i] = (char) ((e ^ k.get(j)));
			} else {
				charArray[i]=(char)e;
			}
			xml=xml+charArray[i];
			j++;
			if(j==keysize)
				j=0;
		}
		str=xml;
	}
	
	return str;
}

/**
 * Gets the xML from encoded url.
 *
 * @param encoded_url the encoded_url
 * @return the xML from encoded url
 */
public String getXMLFromEncodedUrl(String encoded_url) {
	String strLine="";
	String xml = null;
	try {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(encoded_url);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream is = httpEntity.getContent();
		
		if (is != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// Only the first line of the body is read. An empty body gives null, convert throws on
			// it, and the method returns null.
			strLine= reader.readLine();
			reader.close();
			
			xml = convert(strLine);

		}
	} catch (Exception ex) {
		ex.printStackTrace();

	}
	return xml;

}

}
