/*
 * Guards the portfolio screen with a code kept as the first line of log.txt in the app's internal
 * files directory. onCreate plays the panel animation, loads ads when online, moves a code from an
 * older external-storage file if no internal file exists, and writes a default code when the file
 * is empty. The login handler compares the entered text to the stored line and opens Myportfolio
 * on a match. The change panel lets the user replace the code after entering the current one, and
 * both handlers reread the file on each call.
 */
package talrovia.merostock;

import adapter.DBAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

@SuppressLint("NewApi")
public class LoginActivity extends AppCompatActivity {
	RelativeLayout login,changepanel;
	Animation anim;  
	  
	File myfile;
    static String result_global;


    InputStream is_index = null;
	String line_index = null;

	DBAdapter myDb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
		setContentView (R.layout.log);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		login =(RelativeLayout) findViewById (R.id.login);
		anim= AnimationUtils.loadAnimation (this, R.anim.translate);
		anim.reset ();
		login.clearAnimation ();
		login.startAnimation (anim);
		
		changepanel=(RelativeLayout)findViewById (R.id.mm);

		if(OnlineStatus.getInstance(this).isOnline(this))
		{

            MobileAds.initialize (getApplicationContext(),"ca-app-pub-0000000000000000/0000000000");
            MobileAds.initialize (getApplicationContext(),"ca-app-pub-0000000000000000/1111111111");

            AdRequest adRequest = new AdRequest.Builder().build();
            AdView adView = (AdView) findViewById(R.id.logadView);
            AdView adview_top = (AdView) findViewById(R.id.logadtopView);
            adView.loadAd(adRequest);
            adview_top.loadAd(adRequest);
		}

		// Created below if neither it nor a legacy file exists.
		myfile=new File(getFilesDir(), "log.txt");
		if(!myfile.exists())
		{
			// Migration runs only when the internal file is missing, so an existing code is never
			// overwritten by the legacy one.
			moveLegacyCode(myfile);
		}
		  try
	  	  {
		       	if(!myfile.exists())
		       	{    	        	
		    		// createNewFile yields an empty file, whose first line then reads as null.
		    		myfile.createNewFile ();
		    	      
		           }
		    	  FileInputStream logs = new FileInputStream(myfile);
		         
		    	  InputStreamReader logreader=new InputStreamReader(logs);
		         
		    	  BufferedReader logbuff = new BufferedReader(logreader);
		         
		    	  String code = logbuff.readLine();
		    	  logbuff.close();
		          
		    	  // empty file: store the default code
		    	  if(code==null){
		                // A file with no first line gets the default code, so a new install has a
		                // code for login to compare against.
		                FileOutputStream fileout = new FileOutputStream(myfile);
		                OutputStreamWriter writer = new OutputStreamWriter(fileout);
		                writer.write ("0000");
		                writer.flush();
		                writer.close();    
		            }
	      }
		      
		catch (IOException e)
		{
		  // Errors are only printed; the activity still opens and login later reads whatever the
		  // file holds.
		  e.printStackTrace ();
		}

		myDb = new DBAdapter(this);
		myDb.open();

		TextView changewindow = (TextView) findViewById(R.id.changeunlock);
		changewindow.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View view) {
				login.setVisibility(View.INVISIBLE);
				changepanel.setVisibility(View.VISIBLE);
				changepanel.clearAnimation();
				changepanel.startAnimation (anim);
			  }
			 
			});
	}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			closeDB();
		}

	private void openDB() {
   	 	myDb = new DBAdapter(this);
   	     myDb.open();
     }

	/**
	 * Copies the first line of a legacy log.txt under external storage into target, then deletes
	 * the legacy file even when it held no line. Any exception is printed and ignored; onCreate
	 * then creates target if it still does not exist.
	 */
	private void moveLegacyCode(File target) {
		File legacy = new File(Environment.getExternalStorageDirectory() + File.separator + "MeroStock", "log.txt");
		try {
			if (legacy.exists()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(legacy)));
				String code = reader.readLine();
				reader.close();
				if (code != null) {
					OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(target));
					writer.write(code);
					writer.flush();
					writer.close();
				}
				legacy.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  private void closeDB() {
   	     myDb.close();
     }

	/**
	 * Rereads the stored code on every press, so a code changed earlier in the session applies at
	 * once.
	 */
	public void login(View v)
    {

	     try
	       {     
	    	  final EditText unlocktext =(EditText) findViewById (R.id.unlocktext);
	          String logtext=unlocktext.getText ().toString ();
	         
	          // Only marks the field; the comparison below still runs with the empty text.
	          if(logtext.equals (""))
	            {
                  unlocktext.setError("Required");
	           }
	         
	          FileInputStream fis=new FileInputStream(myfile);
	          InputStreamReader mreader=new InputStreamReader(fis);
	          BufferedReader mbuff=new BufferedReader(mreader);
	          String rline=mbuff.readLine();
	          mbuff.close();
	          

	           // Exact, case-sensitive match with the first line; the screen is finished before
	           // Myportfolio starts so back does not return here.
	           if(logtext.equals(rline))
	           {

	        	   finish();
	        	   Intent applocked = new Intent(getApplicationContext(), Myportfolio.class);
	        	   startActivity(applocked);   
	           }
	            else
	           {
	                    try
                       {
                           AlertDialog.Builder ad=new AlertDialog.Builder(this);
                           ad.setTitle("Message");
                           ad.setMessage("Password Incorrect!!! Please try again");
                           ad.setPositiveButton("OK",new DialogInterface.OnClickListener()
                           {
                               @Override
                               public void onClick(DialogInterface dialog, int which)
                               {
                                   ad.show().dismiss();
                                   unlocktext.setText("");

                               }

                           });
                           ad.show();
                       }
                       catch(Exception e)
                       {
                             e.printStackTrace();
                       }
	          }
	            
	       }
	     catch (IOException e)
	     {
	    	  e.printStackTrace ();
	     }
		// Reached after a match, a mismatch or a read error, so the change panel ends up hidden
		// each time.
		changepanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clears both code fields and returns from the change panel to the login panel without
	 * touching the file.
	 */
	public void cancel (View v)
	{
		final EditText newcode=(EditText)findViewById (R.id.newcode);
        final EditText oldcode=(EditText)findViewById (R.id.oldcode);
        newcode.setText("");
        oldcode.setText("");
	    login.setVisibility(View.VISIBLE);
		changepanel.setVisibility(View.INVISIBLE); 
	}
	
	/**
	 * Replaces the stored code only when the old code entered equals the file's first line and the
	 * new code is non-empty; otherwise both fields are cleared and an error toast is shown. With
	 * stored "4321", old "4321" and new "9876" write "9876"; old "1234" leaves the file unchanged.
	 */
	public void change (View v)
	{
		try
         {
          FileInputStream fis = new FileInputStream(myfile);
          InputStreamReader mreader = new InputStreamReader(fis);
          BufferedReader mbuff = new BufferedReader(mreader);
          String rline = mbuff.readLine();
          mbuff.close();
          final EditText newcode = (EditText) findViewById (R.id.newcode);
          final EditText oldcode = (EditText) findViewById (R.id.oldcode);
          String newcodetext = newcode.getText ().toString ();
          String oldcodetext = oldcode.getText ().toString ();
             
            // Empty fields are only marked; the check below decides whether anything is written.
            if (newcodetext.equals (""))
             {
                 newcode.setError ("Required");                
             }
            if (oldcodetext.equals ("")) 
             {
                 oldcode.setError ("Required");
             } 
            if (oldcodetext.equals (rline)&&newcodetext.length()>0)
             {
                              
                 // Opening without append truncates the file, so the new code replaces the whole
                 // content instead of adding a line.
                 FileOutputStream fileout = new FileOutputStream (myfile);
                 OutputStreamWriter writer = new OutputStreamWriter (fileout);
    	         writer.write (newcodetext);
    	         
    	         Toast.makeText (this, "Password Changed", Toast.LENGTH_LONG).show ();
    	         newcode.setText ("");
    	         oldcode.setText ("");
    	         writer.flush ();
    	         writer.close ();
    	         login.setVisibility (View.VISIBLE);
    		     changepanel.setVisibility (View.INVISIBLE);
             }
            else
             {
                 Toast.makeText (this, "Password Incorrect, Please try again", Toast.LENGTH_LONG).show ();
                 newcode.setText ("");
    	         oldcode.setText ("");
             }
         }
            catch (Exception e)
             {
                 // Any read or write failure is printed and the panels stay as they are.
                 e.printStackTrace ();
             }
	}



    /**
     * Any menu item, including the up arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

            this.finish();
            return true;
    }



}
