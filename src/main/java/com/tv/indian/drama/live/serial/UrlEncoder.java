/*
 * Fetches an XML rule list and walks its Record elements in order: records without a load value
 * feed Helping2.result, and a record naming a load fills its url's placeholders from that list and
 * becomes the intent to start. A progress dialog covers the work, and the activity finishes
 * whatever the outcome.
 */
package com.tv.indian.drama.live.serial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.s3.helper.Helping2;
import com.s3.helper.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Resolves a rule-based stream from the rules at the "URL" extra, or at the rules address of the
 * "Id" extra, then opens Player ("player") or WatchDrama ("web") with the URL built, and closes.
 */
public class UrlEncoder extends Activity {

	String rules_url = "http://geo.provider.example/webservices/ptv_rules_and.php?id=";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("URL");
		// With no "URL" extra, the "Id" extra is appended to rules_url, so "6" gives an address
		// ending "?id=6".
		if (url == null)
			url = rules_url + getIntent().getStringExtra("Id");
		new RulesTask().execute(url);
	}

	private class RulesTask extends AsyncTask<String, Void, Intent> {

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(UrlEncoder.this, "Buffering", "Please wait for a while");
		}

		@Override
		protected Intent doInBackground(String... params) {
			Intent intent = null;
			try {
				XmlParser parser = new XmlParser();
				Helping2 helping = new Helping2(UrlEncoder.this);
				// result is static, so values left from an earlier run would otherwise fill this
				// run's placeholders.
				Helping2.result.clear();
				Document doc = parser.getDomElement(helping.getXMLFromEncodedUrl(params[0]));
				NodeList records = doc.getElementsByTagName("Record");
				for (int i = 0; i < records.getLength(); i++) {
					Element record = (Element) records.item(i);
					String load = parser.getValue(record, "load");
					String url = parser.getValue(record, "url");
					// Such a record makes no intent, so records that collect values must come
					// before the ones whose urls use them.
					if (load.equals("")) {
						helping.getCurl2(url, parser.getValue(record, "start"), parser.getValue(record, "end"),
								parser.getValue(record, "post"), parser.getValue(record, "header"));
						continue;
					}
					// {j} takes the j-th value: with result ["ab", "cd"], "h/{0}/{1}" becomes
					// "h/ab/cd".
					for (int j = 0; j < Helping2.result.size(); j++)
						url = url.replace("{" + j + "}", Helping2.result.get(j));
					// A later "player" or "web" record replaces the intent, so the last one wins;
					// any other load value is ignored.
					if (load.equals("player"))
						intent = new Intent(UrlEncoder.this, Player.class).putExtra("URL", url);
					else if (load.equals("web"))
						intent = new Intent(UrlEncoder.this, WatchDrama.class).putExtra("URL", url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return intent;
		}

		@Override
		protected void onPostExecute(Intent intent) {
			progressDialog.dismiss();
			if (intent != null)
				startActivity(intent);
			// Runs even when nothing resolved, so the screen always closes.
			finish();
		}
	}
}
