/*
 * Fetches a status document at start-up, stores its settings in public static fields, then moves
 * on to MainActivity. onCreate creates mThread over this Runnable and starts StatusTask.
 * onPostExecute starts the thread only when the task found at least one Records element; run then
 * waits sleepTime, opens MainActivity and finishes the splash. On failure a toast is shown and the
 * splash stays open.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.s3.helper.Helping;
import com.s3.helper.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Splash extends Activity implements Runnable {

	private Thread mThread;
	private long sleepTime;
	String status_url="http://status.example/geo/webservices/ptv_status_and.php?";
	Context context;
	/**
	 * Set by StatusTask from the status document; with several Records elements the last one's
	 * values remain, and they stay null if none is read.
	 */
	public static String ADMOB_ID1;
	public static String ADMOB_ID2;
	public static String BASE_URL;
	public static String TIMER;
	
	/**
	 * Delay in milliseconds between a successful status fetch and opening MainActivity.
	 */
	public Splash() {
		// Set the delay time settings
		sleepTime = 1500;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		context=this;
		
		 //Thread Initialization
		mThread = new Thread(this);
		
		
		new StatusTask().execute();


	}
	
	
	@Override
	public void run() {
		/**** Launch MainActivity activity after specified time ****/

		try {
			// Thread delay
			Thread.sleep(sleepTime);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} finally {

			// After thread delay launch MainActivity Activity
			Intent intent_mainActivity = new Intent(this, MainActivity.class);
			// Inside finally, so an interrupted sleep still opens MainActivity.
			startActivity(intent_mainActivity);
			Splash.this.finish();

		}

	}
	
	
	
	private class StatusTask extends AsyncTask<String, Void, String>
	{
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// Uses the context saved in onCreate; dismissed in onPostExecute whatever the result.
			dialog=ProgressDialog.show(context, "App is Starting","Please Wait for a while" );
			dialog.setIcon(android.R.drawable.ic_menu_info_details);
			
		}
		
		@Override
		protected String doInBackground(String... params) {
			try
			{
				XmlParser parser=new XmlParser();
				Helping helping=new Helping(context);
				String xml=helping.getXMLFromEncodedUrl(status_url);

				Document doc=parser.getDomElement(xml);
				NodeList records=doc.getElementsByTagName("Records");

				for(int i=0;i<records.getLength();i++)
				{
					
					
					Element e=(Element) records.item(i);
					ADMOB_ID1=parser.getValue(e, "publisher_id");
					
					ADMOB_ID2=parser.getValue(e, "publisher_id2");
					BASE_URL=parser.getValue(e, "domain");
					TIMER=parser.getValue(e, "rotate_time");
					
				}
				// Success needs at least one record; an empty document returns null just as an
				// exception does.
				if(records.getLength()>0)
				{
					return "Result is not null";
				}
			}
			
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null)
			{
				// The only place the thread starts, reached at most once per task, since a Thread
				// cannot be started twice.
				mThread.start();
			}
			else
			{
				Toast.makeText(context, "Internet Connection Problem... This app require Internet Connection. Please Connect to a valid Internet connection and try again", Toast.LENGTH_LONG).show();
			}
			
		}
	}
}
