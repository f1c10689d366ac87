/*
 * Runs the same chain of HTTP steps as Helping2, but with its own static result list and key. The
 * constructor clears that list, so each new instance starts a fresh chain at {0}. getCurl always
 * POSTs through the Apache client. getCurl2 opens a URLConnection, posting only when post data is
 * given, and gives '@' in the URL no special handling. Both cut the response with Helping2.cut and
 * append an empty string on failure, so later indexes keep their positions. convert and
 * getXMLFromEncodedUrl fetch one line and XOR it with the key.
 */
package com.s3.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Helping_2
{

Context context;
String servicePath;
/**
 * This list is separate from Helping2.result, so {n} here only finds steps run through this class.
 */
public static ArrayList<String> result = new ArrayList<String>();
public static String key="YOUR_DECODE_KEY";

public Helping_2(Context context)
	{this.context=context;
	// a new chain of rules: the results of an earlier one would fill its {n}
	result.clear();}
OutputStreamWriter wr;

public String getCurl(String url,String start,String end,String pst,String header)
  {
	  // Example: after two steps, result holds [token, id]. A header Auth={0} becomes Auth=token,
	  // and the url .../item/{1} becomes .../item/id. Values are inserted raw, and the form entity
	  // below encodes pst values itself.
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
	           // This is always a POST; with empty pst, the request carries no body.
	           HttpPost post = new HttpPost(url);
	           
	          
	           if(!pst.equals(""))
	           {
	           List<NameValuePair> list = new ArrayList<NameValuePair>();
	           String pst_array[]=pst.split("&");
     	       for(int x=0;x<pst_array.length;x++)
     	         {
     		         // Each pair splits at its first '=', so a=b=c gives name a and value b=c. A
     		         // pair without '=' throws, and the step records an empty result.
     		         String arr[]=pst_array[x].split("=", 2);
     		         list.add(new BasicNameValuePair(arr[0],arr[1]));
     	          }
     	       
     	        post.setEntity(new UrlEncodedFormEntity(list));
	           }
     	        
           if(!header.equals(""))
           {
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
	           result.add(Helping2.cut(responseEntity, start, end));
       }
       catch (Exception ex)
       {
    	   // an empty value keeps the later {n} of the chain on their own results
    	   result.add("");
    	   ex.printStackTrace();
       }
return(null);
}

public String getCurl2(String url,String start,String end,String pst,String header)
{

		try
	    {
			 for(int i=0;i<result.size();i++)
		     {
		    	    // Only a placeholder forming the whole url or pst is inserted raw. Embedded
		    	    // ones are UTF-8 URL-encoded, since pst is written to the body as is. For
		    	    // example, with result ["a b"], q={0} becomes q=a+b.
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
              // Unlike Helping2.getCurl2, a url containing '@' has no separate branch and goes
              // straight to URL.
              URL url2= new URL(url);
	        URLConnection conn = url2.openConnection();
            if(!header.equals(""))
            {
             String hdr_array[]=header.split("\\|");
             for(int x=0;x<hdr_array.length;x++)
             {
	         String hdr_arr[]=hdr_array[x].split("=", 2);
	         conn.setRequestProperty(hdr_arr[0],hdr_arr[1]);
	             }
             }
          // Without post data, the request stays a GET.
          if(!pst.equals(""))
          {
		  ((HttpURLConnection) conn).setRequestMethod("POST");
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
	      // Content-Length counts the pst bytes after the placeholders above were encoded.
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
		// Response lines are joined without line breaks before cut searches for the markers.
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		  while ((inputLine = br.readLine()) != null) {
		        HTML_response+=inputLine;
		  }
		br.close();	
		  
		  
		  result.add(Helping2.cut(HTML_response, start, end));
		  
		  System.out.print("resp");
	    }
	    catch (Exception ex)
	        {System.out.print("error report==="+ex.getMessage()); ex.printStackTrace();
	        	// an empty value keeps the later {n} of the chain on their own results
	        	result.add("");
	        }
	// Results are returned only through result; this method always returns null.
	return(null);

}


/**
 * Applies the same XOR as Helping2.convert, but reads and strips this class's own key. A key under
 * 8 characters after space removal returns str unchanged, and only the first 32 key characters are
 * used.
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
			
			// Example: 'A' (65) with key character 'c' (99 & 0x1F = 3) becomes 65 ^ 3 = 66, 'B'.
			// Codes below 32 are copied, yet j still advances.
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
			// Only the first line is converted. An empty body makes readLine return null, convert
			// throws, and null is returned.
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
