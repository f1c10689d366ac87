package com.s3.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

/**
 * The Class Helping.
 */
public class Helping {

/** The context. */
Context context;
	
	/** The service path. */
String servicePath;
	
	/** The extracted results. */
public static ArrayList<String> result = new ArrayList<String>();
	
	/** The key. */
public static String key="YOUR_DECODE_KEY";
	
	/**
	 * Instantiates a new helping.
	 *
	 * @param context the context
	 */
	public Helping(Context context)
	{
		this.context=context;
		// a new chain of rules: the results of an earlier one would fill its {n}
		result.clear();
	}
	
	
	/**
	 * Gets the curl.
	 *
	 * @param url the url
	 * @param start the start
	 * @param end the end
	 * @param pst the pst
	 * @param header the header
	 * @return always null
	 */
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
		           HttpPost post = new HttpPost(url);
		           
		           if(!pst.equals(""))
		           {
		           List<NameValuePair> list = new ArrayList<NameValuePair>();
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
		           // the end marker is looked for after the start marker; a marker not found keeps the whole response
		           int start_index=responseEntity.indexOf(start);
		           int end_index=start_index<0 ? -1 : responseEntity.indexOf(end, start_index + start.length());
		           result.add(start_index<0 || end_index<0 ? responseEntity : responseEntity.substring(start_index + start.length(), end_index));
		   		  
		   		  System.out.print("resp");
	       }
	       catch (Exception ex)
	       {
	    	   // an empty value keeps the later {n} of the chain on their own results
	    	   result.add("");
	    	   ex.printStackTrace();
	       }
	return(null);
}
	
	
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
		
		
		System.out.print("KEY after replace");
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
