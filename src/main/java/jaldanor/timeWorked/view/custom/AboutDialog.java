/*
 * Shows an about dialog whose layout holds a legal text and an info text, both loaded from raw
 * resources. The constructor stores its context in a static field that readRawResource reads
 * through, so a dialog must be built before that static method is called. onCreate shows the legal
 * text as is. It fills placeholders in the info text, such as the app name, the current year and
 * the web page, renders the result as HTML and makes its links clickable.
 */
package jaldanor.timeWorked.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

import jaldanor.studyTime.R;

public class AboutDialog extends Dialog {
	/**
	 * Shared by every instance, so readRawResource reads through the context of the most recently
	 * built dialog.
	 */
	private static Context c;
	public AboutDialog(Context context){
		super(context);
		c = context;
	}
	
    /**
     * Joins the lines with no separator, so a resource holding "a" and "b" on two lines returns
     * "ab". Returns null on a read error and an empty string for an empty resource.
     */
    public static String readRawResource(int resourceId)  
    {  
            String s = "";  
            InputStream inputStream = null;
            try  
            {  
            	inputStream = c.getResources().openRawResource(resourceId);
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);  
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);  
                String receiveString = "";  
                StringBuilder stringBuilder = new StringBuilder();  
                 
                while ( (receiveString = bufferedReader.readLine()) != null )  
                {  
                     stringBuilder.append(receiveString);  
                }  
                s = stringBuilder.toString();  
            }  
            catch (IOException e)  
            {  
                return null;
            }  
            finally
            {
                // Runs on both the success and the error path, so the raw stream is closed even
                // when readLine throws; a failure while closing is ignored.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
            return s;  
    } 
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.view_about);
		TextView text = (TextView) findViewById(R.id.legal_text);
		text.setText(readRawResource(R.raw.legal));
		
		text = (TextView) findViewById(R.id.info_text);
		String html = readRawResource(R.raw.info);
		// Skipped on a read error, which leaves the info view with its layout text; the link
		// colour and linkify below still apply to it.
		if (html != null) {
			html = html.replace("__APP_NAME__", getContext().getString(R.string.app_name));
			html = html.replace("__APP_VERSION__", "4.22");
			html = html.replace("__TODAY_YEAR__", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
			html = html.replace("__URL_WEB_PAGE__", getContext().getString(R.string.urlWebPage));
			text.setText(Html.fromHtml(html));
		}
	    // text now refers to the info view, so only the info text gets blue clickable links.
	    text.setLinkTextColor(Color.BLUE);
		Linkify.addLinks(text, Linkify.ALL);
	}
}
