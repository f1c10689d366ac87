/*
 * Collects a name and a message from the user and posts them, together with the phone's device
 * identifier, as a URL-encoded form to a feedback web service. The send button first checks that
 * both fields hold non-blank text. It then starts SendFeedback, which shows a non-cancelable
 * progress dialog, performs the POST off the main thread and reports the outcome. The device id is
 * read into a field in onCreate, before any click can be handled, so doInBackground can read it
 * from that field. A matching server reply clears both fields; any other reply, including the
 * empty string left after an exception, shows a network toast.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Feedback extends Activity{
	EditText edit_text_name,edit_text_message;
	Button btn_send,btn_clear;
	AlertDialogManager alert=new AlertDialogManager();
	 /**
	  * Form field keys for the POST body, so the server receives the keys did, name and message.
	  */
	 static final String NAME = "name";
     static final String MESSAGE = "message";
     static final String DEVICE_ID="did";
     String url="http://feedback.app-backend.example/webservices/pakistani_drama_feedback.php?";
	ProgressDialog pd;
	String device_id;
    private static final String TEST_DEVICE_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
			setContentView(R.layout.feedback);
			AdView adView = (AdView)this.findViewById(R.id.header);
		    AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice(TEST_DEVICE_ID)
		    .build();
		    adView.loadAd(adRequest);
		  
			edit_text_name=(EditText)findViewById(R.id.et_name);
			edit_text_message=(EditText)findViewById(R.id.et_feedback);	
			btn_send=(Button)findViewById(R.id.btn_save);
			btn_clear=(Button)findViewById(R.id.btn_cancel);
			
		btn_send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name=edit_text_name.getText().toString();
					String message=edit_text_message.getText().toString();
					
					// The check uses the trimmed length, so "  " counts as empty and shows the
					// alert instead of sending, while the untrimmed text is what gets sent.
					if(name.trim().length()>0 && message.trim().length()>0){		
						new SendFeedback().execute(name,message);
					    				
				}else{
					alert.showAlertDialog(Feedback.this,"Alert", "Please fill all fields...", false);
				}
				}				
			});
			TelephonyManager tManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);   
			  device_id = tManager.getDeviceId();
			System.out.println("Device ID = "+device_id);
			btn_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearData();
				}
			});		
	}
		    
	    private class SendFeedback extends AsyncTask<String, Void, String>{
			
			@Override
			protected void onPreExecute() {
				// Shown on the main thread before the request starts, and made non-cancelable so
				// it stays up until onPostExecute dismisses it.
				pd=ProgressDialog.show(Feedback.this, "", "");
				pd.setCancelable(false);
			}
			
			@Override
			protected String doInBackground(String... params) {
				// Starts empty so that any failure inside the try block returns "" rather than
				// null, which lets onPostExecute call equals on the result without a null check.
				String response="";
				try {
					DefaultHttpClient client=new DefaultHttpClient();
					HttpPost post=new HttpPost(url);				
					ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				    nameValuePairs.add(new BasicNameValuePair(DEVICE_ID,device_id));					    
					nameValuePairs.add(new BasicNameValuePair(NAME,params[0]));
					nameValuePairs.add(new BasicNameValuePair(MESSAGE,params[1]));
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					
					HttpResponse httpResponse=client.execute(post);
					HttpEntity entity=httpResponse.getEntity();					
					response=EntityUtils.toString(entity);
				   
				} catch (Exception e) {
					e.printStackTrace();
				}			
				
				return response;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				pd.dismiss();
				// Success is detected only by an exact match of the whole response body, so extra
				// whitespace or any other text takes the else branch.
				if(result.equals("Record Inserted Successfully")){			
					alert.showAlertDialog(Feedback.this, "Feedback Received", "Thank you for your feedback :-)",true);
					clearData();
				}else{
					Toast.makeText(Feedback.this, "Network Problem... Check your internet connection from phone settings", Toast.LENGTH_LONG).show();
				}
			}		
	   }	
	/**
	 * Shared by the clear button and the success path of SendFeedback.
	 */
	private void clearData(){
		edit_text_message.setText("");
		edit_text_name.setText("");
	}
		}
