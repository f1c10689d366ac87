/*
 * Shows the app's home screen: drama category buttons, a sliding drawer and a share button. On
 * start it asks a web service for settings and an optional announcement popup. onCreate builds the
 * request URL from the package name and version code, then starts MainTask. Its onPostExecute
 * parses the reply's "result" object and may send the request again, listing packages that are not
 * installed. It then shows the popup when status_start is "true", saves the links to
 * SharedPreferences and adds a banner ad. The popup fields set there are read later by showPopup
 * and onBackPressed, so those need a parsed reply first.
 */
package com.tv.indian.drama.live.serial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.image.SmartImageView;
import com.s3.helper.ImagesCache;
import com.s3.helper.JsonClass;

import org.json.JSONObject;

public class MainActivity extends Activity { 

	Context mcontext;
	/**
	 * Stays 0 if the package lookup fails; getVersionCode fills it before the request URL is
	 * built.
	 */
	private int versionCode=0;
	/**
	 * Static, so every instance shares the value; it is assigned in onCreate.
	 */
	public static String Package_Name;
	String Rate_url,Admob_banner,Admob_interstitial,fb_url,Email_id,tweet_url,otherapps_url,Share_url;
	SharedPreferences pref;
	Editor editor;
	RelativeLayout Banner_Adview;
	AdView adView;
	/**
	 * Filled from the server reply in MainTask.onPostExecute and null until then; showPopup and
	 * onBackPressed call equals on several of them, so they throw if used before a reply.
	 */
	String url,status_start,status_end,close_button,not_installed_packs,header,target_url,is_web,web_url,btn_text,body_text,image_url;
	Button slide_btn;
	public static int PRIVATE_MODE = Context.MODE_PRIVATE;
	/**
	 * Preferences file and keys under which the reply's ad ids and links are saved; the share
	 * button, Rateus and ShowAdmobBanner read them back, so they see the last saved reply.
	 */
	public static final String PREF_NAME = "Admob_ids";
	public static final String KEY_RATE_URL = "Rate_url";
	public static final String KEY_BANNER_ID = "Banner_id";
	public static final String KEY_INTERSTITIAL_ID = "Interstitial_id";
	public static final String KEY_FB_URL = "Facebook_url";
	public static final String KEY_TWITTER_URL = "Twitter_url";
	public static final String KEY_PRODUCT_URL = "Product_url";
	public static final String KEY_SHARE_URL = "Share_url";
	public static final String KEY_EMAIL_ID = "Email_id";
	/**
	 * 1 while the popup is on screen; showPopup sets it, and the close button and back press clear
	 * it.
	 */
	int popupFlag=0;
	ImagesCache cache;
	PopupWindow popup;
	Button close_btn,browse_btn;
	/**
	 * True once the end popup has been shown on a back press; each navigation to another screen
	 * resets it, so the next back press shows the popup again.
	 */
	private Boolean status=false;
	ProgressBar bar;
	SmartImageView image;
	WebView popup_web;
	TextView Headlines_txt,Detail_txt;
	ImageView star;
	ImageButton btn_share;
	ImageButton btn_old_dramas,btn_new_dramas,btn_feedback,btn_live_channels,btn_fav_dramas;	
	SlidingDrawer slidingDrawer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main); 
		mcontext=this;
		    
		pref = mcontext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		
		Package_Name = getApplicationContext().getPackageName();
		// Must run before the URL is built, or the request carries v=0; for version 12 the query
		// ends in "&v=12".
		getVersionCode();
		url="http://popup.example/webservices/indian_popup_and.php?p="+Package_Name+"&v="+versionCode;
	
	    cache = ImagesCache.getInstance();
	    cache.initializeCache();
		
	    Banner_Adview = (RelativeLayout) findViewById(R.id.Banner_Ad);
	    slidingDrawer=(SlidingDrawer)findViewById(R.id.main_slider);
	    // Raises the drawer above its siblings so it draws over the rest of the layout.
	    slidingDrawer.bringToFront();
	    slide_btn=(Button)findViewById(R.id.handle);
	    // The handle's background swaps between the close and open drawables to show the drawer's
	    // state.
	    slidingDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
		
		@Override
		public void onDrawerOpened() {
			slide_btn.setBackgroundResource(R.drawable.dropdown_close);							
		}
	   });
	    slidingDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
		
		@Override
		public void onDrawerClosed() {
			slide_btn.setBackgroundResource(R.drawable.dropdown_open);										
		}
	   });

	    star=(ImageView)findViewById(R.id.star);
	    star.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rateus(v);
			}
		});
	    
	    btn_old_dramas=(ImageButton)findViewById(R.id.btn_old_dramas);
	    btn_old_dramas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting status here and in the other navigation handlers re-arms the end popup
				// for the next back press.
				status=false;
				startActivity(new Intent(MainActivity.this,OldDramas2.class)); 			
			}
		});
	    
	    btn_new_dramas=(ImageButton)findViewById(R.id.btn_new_dramas);
	    btn_new_dramas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=false;
				startActivity(new Intent(MainActivity.this,NewDramas.class)); 			
			}
		});
	    
	    btn_feedback=(ImageButton)findViewById(R.id.btn_feedback);
	    btn_feedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=false;
				startActivity(new Intent(MainActivity.this,Feedback2.class)); 			
			}
		});
	    
	    btn_live_channels=(ImageButton)findViewById(R.id.btn_live_channels);
	    btn_live_channels.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=false;
				 Intent intent = new Intent(MainActivity.this, Channels.class);
				 startActivity(intent);			
			}
		});
	    
	    btn_fav_dramas=(ImageButton)findViewById(R.id.btn_fav_dramas);
	    btn_fav_dramas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				status=false;
			    Intent intent = new Intent(MainActivity.this, Favourities.class);
				 startActivity(intent);				
			}
		});
	    
	    btn_share=(ImageButton)findViewById(R.id.btn);
	    btn_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				
				sharingIntent.setType("text/plain");
				// The link comes from preferences, not from the current reply, so it is whatever
				// an earlier reply saved.
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I want to share this awesome app (Indian Dramas) with you. Please visit:"+pref.getString(KEY_SHARE_URL, null));
				
				// Without any app that accepts ACTION_SEND, the chooser launch throws and only a
				// toast is shown.
				try {
					startActivity(Intent.createChooser(sharingIntent, "Share Indian Dramas with your friends"));
				} catch (android.content.ActivityNotFoundException ex) {
					Toast.makeText(MainActivity.this, "There are no clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
	  // Runs the request off the UI thread; the reply is handled in onPostExecute on the UI
	  // thread.
	  new MainTask().execute(); 
	                    
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void showPopup()
	{
		// Set before the popup appears so onBackPressed treats the next back press as popup
		// handling.
		popupFlag=1;
		 LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		 View layout = layoutInflater.inflate(R.layout.popup_news, null);
		 // The popup covers the whole window.
		 popup=new PopupWindow (layout,LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT);
		 Headlines_txt=(TextView)layout.findViewById(R.id.headlines_popup);
		 Detail_txt=(TextView)layout.findViewById(R.id.details_popup);
		 close_btn=(Button)layout.findViewById(R.id.close_popup);
		 browse_btn=(Button)layout.findViewById(R.id.browse_btn);
		 browse_btn.setText(btn_text);
		 bar=(ProgressBar)layout.findViewById(R.id.progressBar1);
		 image=(SmartImageView)layout.findViewById(R.id.image);
		 popup_web=(WebView)layout.findViewById(R.id.popup_web);
		 
	// is_web "true" shows web_url in a WebView; any other value shows the header, body, image and
	// button.
	if(is_web.equals("true"))
	{
		// close_button "false" hides the close button, leaving the popup's own content as the way
		// out.
		if(close_button.equals("false"))
		{
			close_btn.setVisibility(View.GONE);
		}
		
		Headlines_txt.setVisibility(View.GONE);
		Detail_txt.setVisibility(View.GONE);
		browse_btn.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		popup_web.setVisibility(View.VISIBLE);
		popup_web.getSettings().setJavaScriptEnabled(true);
		popup_web.getSettings().setAppCacheEnabled(true);
		popup_web.getSettings().setPluginState(PluginState.ON);
		popup_web.getSettings().setSaveFormData(true);
	
		 popup_web.setWebViewClient(new WebViewClient());
		 popup_web.setWebChromeClient(new WebChromeClient());							 							 
		 popup_web.loadUrl(web_url);
							
		 // This client replaces the one set above and governs later navigations: only a link equal
		 // to web_url loads inside the popup. Any other link goes to an external ACTION_VIEW, and
		 // returning true stops the WebView loading it itself.
		 popup_web.setWebViewClient(new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					if (url != null && url.equals(web_url)) {
			            view.loadUrl(url);
					} else {
						
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						try {
							view.getContext().startActivity(browserIntent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(MainActivity.this, "No application can handle this request."
									+ " Please install a webbrowser",  Toast.LENGTH_LONG).show();
						}
					}
						
						return true;					
				}				
			});
	}
	
	else
	{
	 if(close_button.equals("false"))
		{
			close_btn.setVisibility(View.GONE);
		}
	 
	 Headlines_txt.setVisibility(View.VISIBLE);
	 Detail_txt.setVisibility(View.VISIBLE);
	 browse_btn.setVisibility(View.VISIBLE);
	 popup_web.setVisibility(View.GONE);
	 browse_btn.setText(btn_text);
	 
	 // An empty img_url shows the app icon instead of a downloaded image.
	 if(image_url.equals("")){
			image.setVisibility(View.VISIBLE);
		image.setImageResource(R.drawable.icon);
		 }
		 else{
		 image.setVisibility(View.VISIBLE);
		 image.setImageUrl(image_url);
		 }
		 
		 browse_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try
					{
					// target_url opens in whatever app handles ACTION_VIEW for it; with none, a
					// toast appears.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(target_url));
					startActivity(browserIntent);
					} 
					catch (ActivityNotFoundException e) {
						Toast.makeText(MainActivity.this, "No application can handle this request."
								+ " Please install a webbrowser",  Toast.LENGTH_LONG).show();
						e.printStackTrace();
					} 
					
				}
			});	
		 
		 Headlines_txt.setText(header); 
		 Detail_txt.setText(body_text); 
			
		}
	 
		 // Clearing popupFlag makes the next back press take the exit path instead of popup
		 // handling.
		 close_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					popupFlag=0;
					popup.dismiss();
				
					
				}
			});
		 
		 // The layout view only serves as the window token here; Gravity.CENTER with zero offsets
		 // centres the popup.
		 popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	   
	}
	
	
		 /**
		  * Stores the result in the field and returns it; on NameNotFoundException the previous
		  * value (0 at first) stays.
		  */
		 public int getVersionCode(){
				try {
					versionCode=this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				return versionCode;
			}
	
	/**
	 * A package counts as installed when PackageManager returns info for its name;
	 * NameNotFoundException means it is absent.
	 */
	private boolean appInstalledOrNot(String uri) {
	      PackageManager pm = getPackageManager();
	      boolean app_installed = false;
	      try {
	             pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	             app_installed = true;
	      }
	      catch (PackageManager.NameNotFoundException e) {
	             app_installed = false;
	      }
	      return app_installed ;
	}
	
	
	public class MainTask extends AsyncTask<String, Void, JSONObject>{

		/**
		 * Shown from onPreExecute until onPostExecute dismisses it, blocking the screen during the
		 * request.
		 */
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			dialog=ProgressDialog.show(MainActivity.this, "Please wait", "Loading...");
			
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			
			// Reads the url field when the task runs, so a task started after the field changes
			// sends the new query; a null reply is treated in onPostExecute as a connection
			// failure.
			return new JsonClass().Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			
			super.onPostExecute(result);
			dialog.dismiss();
			
	    			    	
			if(result != null)
			{
			try {    			
					        // Every key is required: a missing one throws JSONException, caught
					        // below. The fields read before it keep their new values, while the
					        // popup step is skipped.
					        JSONObject jsonObject = result.getJSONObject("result");
					        	        
					        status_start= jsonObject.getString("status_start");
					        status_end= jsonObject.getString("status_end");		
					        Admob_banner=jsonObject.getString("admob_banner");
					        Admob_interstitial=jsonObject.getString("admob_intesterial");
					        close_button=jsonObject.getString("close_btn");
					        fb_url=jsonObject.getString("facbook");
					        tweet_url=jsonObject.getString("twitter");
					        otherapps_url=jsonObject.getString("products");
					        Rate_url=jsonObject.getString("rate_url");
					        Share_url=jsonObject.getString("share_url");
					        Email_id=jsonObject.getString("email");					        
					    	header=jsonObject.getString("header");
					    	is_web=jsonObject.getString("is_web");										
					    	web_url=jsonObject.getString("web_url");
							body_text=jsonObject.getString("body");
							target_url=jsonObject.getString("btn_url");
							btn_text=jsonObject.getString("btn_text");
							image_url=jsonObject.getString("img_url");
							
					   	String packages= jsonObject.getString("packages");
					   	
					   	
					   	// The package check and popup run only when either the start or the end
					   	// flag is "true".
					   	if(status_start.equals("true") || status_end.equals("true"))
			        	{					    		
					   	
					   		// packages is a comma list. For "a.b,c.d" with only c.d installed,
					   		// not_installed_packs becomes ",a.b", leading comma included, and is
					   		// sent as the n parameter. Another request follows each time a reply
					   		// has a non-empty packages value, so this repeats until the server
					   		// returns an empty one.
					   		if(!packages.equals(""))
					   		{
					   			not_installed_packs="";
					   				   		
								String[] mypacks = packages.split(",");
									
								for(int i = 0 ; i < mypacks.length ; i++){
								
									if(!appInstalledOrNot(mypacks[i]))
								 {
										not_installed_packs = not_installed_packs + ","+mypacks[i];
								
								   } 
										
									}
								// Request again, reporting the listed packages that are not installed
								url="http://popup.example/webservices/indian_popup_and.php?p="+Package_Name+"&v="+versionCode+"&n="+not_installed_packs;
								// Returning skips saving and the banner for this reply; the new
								// task's onPostExecute does both.
								new MainTask().execute();
								return;
					   		}
					   		
					   		else 
					   		{
					   		   // status_start shows the popup at launch; status_end is used later
					   		   // by onBackPressed.
					   		   if(status_start.equals("true"))
				               {					      		
					   			   showPopup();											   
				               }
					   		   if(close_button.equals("false"))
								{
									close_btn.setVisibility(View.GONE);
								}
				            }
			        	}					   	
							}catch(Exception e){
								e.printStackTrace();
						}
			}
			else
			{
				// On a failed request the code still goes on to save links and show the banner
				// below.
				Toast.makeText(MainActivity.this,"Couldn't connect to server...", Toast.LENGTH_LONG).show();
			}
			
				// The links are saved once a reply has given them all (Email_id is the last of them
				// read); without one, the links saved before stay.
				if(Email_id != null)
				{
					// With Email_id set, all eight values are written in one commit.
					editor=pref.edit();
					editor.putString(KEY_BANNER_ID, Admob_banner);
					editor.putString(KEY_INTERSTITIAL_ID, Admob_interstitial);
					editor.putString(KEY_FB_URL, fb_url);
					editor.putString(KEY_TWITTER_URL, tweet_url);
					editor.putString(KEY_PRODUCT_URL, otherapps_url);
					editor.putString(KEY_RATE_URL, Rate_url);
					editor.putString(KEY_SHARE_URL, Share_url);
					editor.putString(KEY_EMAIL_ID, Email_id);				
				    editor.commit();	
				}
			  	 			    
			    // Runs after every reply that was not followed by another request.
			    try{ShowAdmobBanner();}
			    catch (IllegalStateException e) {
					Toast.makeText(mcontext, "No Internet Connection", Toast.LENGTH_LONG).show();
			    }    			 			    			   		
		}
	}
	
	 
		@Override
    	  public void onBackPressed() {
	    
    	  // While the popup is open, back only shows a toast if close_button is "false"; otherwise
    	  // it closes the popup.
    	  if(popupFlag==1)
		  {
	    	if(close_button.equals("false"))
	    	Toast.makeText(this, "Please click on \""+btn_text+"\" Button", Toast.LENGTH_LONG).show(); 
	    	else
	    	{
	    		popupFlag=0;
				popup.dismiss();
			}
		  }
    	  else
    	  {
    		  try
    		  {
				// With status_end "true", the first back press shows the popup as a farewell
				// message and the next one opens the exit dialog. Any exception, such as
				// status_end still null before a reply, finishes the activity.
				if(status_end.equals("true") && status==false)
	        	  {
					showPopup();
					status=true;
	        	  }
				else
				{
					popupFlag=0;
					// popup is null if it was never shown; the exception is caught so the exit
					// dialog still opens.
					try {popup.dismiss();}
					catch (NullPointerException e) {e.printStackTrace();}
					showExitDialog();
				}  
			}
	          catch (Exception e) {
				finish();
			}
    	  }   
    	  }
		
		private void showExitDialog()
		{
			// Exit confirmation without a title bar: Yes ends the process, No dismisses the dialog
			// and Rate opens the store page.
			final Dialog dialog=new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialoug);

			Button Exityes=(Button)dialog.findViewById(R.id.Yes);
			Button Exitno=(Button)dialog.findViewById(R.id.No);
			Button Rate=(Button)dialog.findViewById(R.id.Rate);
			Exityes.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
			{
			System.exit(0);
			finish();	
			}
			});
			Exitno.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
			{
			dialog.dismiss();
			}
			});	
			Rate.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
			{
				Rateus(v);
			}
			});	
		
			dialog.show();
		
		}
/**
 * This handler and the ones below take a View as click handlers need; each navigating one resets
 * status.
 */
public void Facebooklike(View v)
{
	status=false;
	startActivity(new Intent(mcontext,FacebookLike.class));	
}
   	
public void Twitterfollow(View v)
{
	status=false;
	startActivity(new Intent(mcontext,TwitterFollow.class));		
}



public void Rateus(View v)
{
	try {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(pref.getString(KEY_RATE_URL,null))));					
	} catch (ActivityNotFoundException e) {
		// No store app, fall back to the web store page
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(pref.getString(KEY_RATE_URL,null).replace("market://", "https://play.google.com/store/apps/"))));	
	}
}
public void Feedback(View v)
{
	status=false;
	startActivity(new Intent(mcontext,Feedback2.class));		
}
public void OtherApps(View v)
{
	status=false;
	startActivity(new Intent(mcontext,Products.class));		
}

public void Exit(View v)
{
	System.exit(0);
	finish();
	
}
/**
 * Each call creates a new smart banner with the saved banner id and adds it to the container right
 * away. The container becomes visible and centred only when an ad loads.
 */
private void ShowAdmobBanner()
{			
	    adView=new AdView(mcontext);		
		adView.setAdSize(AdSize.SMART_BANNER);		
		adView.setAdUnitId(pref.getString(KEY_BANNER_ID,null));
		
		// Builds the request with the emulator and one fixed device registered as test devices.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("TEST_DEVICE_ID")
		.build();
		AdListener listener = new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	 Banner_Adview.setVisibility(View.VISIBLE);
		         Banner_Adview.setGravity(Gravity.CENTER_HORIZONTAL);
		         super.onAdLoaded();
		    }
		};
		adView.setAdListener(listener);
		adView.loadAd(adRequest);
      	Banner_Adview.addView(adView);     			
	}

		
}
