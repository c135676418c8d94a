/*
 * Shows a four-digit PIN lock screen as a full-screen overlay view added straight to the
 * WindowManager, with a status strip for carrier name, Wi-Fi, battery and signal strength.
 * onCreate does nothing but finish if an unlock was recorded under two seconds earlier. Otherwise
 * it builds the overlay, picks a background, registers power receivers and wires the keypad
 * through initExtras. Each key press appends a digit, redraws the dots and posts checkPassword.
 * That either records the unlock and finishes, or, once four wrong digits are in, shakes the
 * keypad and clears the input after a delay. State is shared through two named SharedPreferences
 * files plus the default preferences, and onDestroy removes the overlay and unregisters receivers.
 */
package com.dradador.keypad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;

public class UnlockScreenActivity extends Activity{

	/**
	 * The inflated keypad layout; it is attached to the WindowManager rather than set as the
	 * activity's content, so onDestroy must remove it explicitly or it would stay on screen.
	 */
	public ViewGroup contentView;
	/**
	 * Reassigned in onCreate to the application context's manager; the overlay is added and later
	 * removed through that same instance.
	 */
	private WindowManager windowManager;
	Context context;
	TextView pinHint;
	ImageView pinDot1, pinDot2, pinDot3, pinDot4;
	/**
	 * Digits typed so far, compared as a whole string with the stored password after every key
	 * press.
	 */
	private StringBuilder enteredPassword;
	/**
	 * Both the cap on digits the key listener accepts and the length at which a mismatch counts as
	 * a failed attempt.
	 */
	private int passcodeLength = 4; // Assuming a 4-digit passcode.
	/**
	 * Kept in step with enteredPassword's length; only clearInputRunnable resets it to zero, so
	 * key presses after the fourth are ignored until then.
	 */
	private int digitCount;

	/**
	 * Name of the preferences file holding the stored password, the chosen asset wallpaper and the
	 * saved screen-off setting.
	 */
	public static String prefsName = "MY_PREFS";
	/**
	 * Milliseconds written to the system screen-off setting while the lock is shown (15000 = 15
	 * s); on unlock a saved value that differs from this is written back.
	 */
	public static int screenOffTimeout = 15000;
	
	private SharedPreferences appPrefs;
	
	int prefsMode = MODE_PRIVATE;

	boolean pending = false;

	private int lockoutSeconds = 60;
	private int retryDelay = 30;


	private int[] colors = {
	    Color.BLUE,   // Blue
	    Color.RED,  // Red
	    Color.GREEN,// Green
	    Color.CYAN   // Cyan
	};
	private int tickCount = 0;
	private int stateCode = 0;
	/**
	 * Loaded from count_unlock in onCreate; checkPassword stores it plus one, and ads load only
	 * once it has reached unlockLimit.
	 */
	public int unlockCount = 0;
	/**
	 * Writes stop once the count exceeds this: at 500 the stored count becomes 501, and at 501 the
	 * test in checkPassword fails, so the stored value never passes 501.
	 */
	public int unlockLimit = 500;
	
	/**
	 * The main preferences file (recent_unlock, count_unlock, sound_on, current_state and
	 * timestamps); it is fetched again before each write.
	 */
	private SharedPreferences mainPrefs;
	public boolean soundOn = true;
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("unlock_trace", "VAO unlock pass code");
		super.onCreate(savedInstanceState);
        Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Seconds since midnight on the 24-hour clock, e.g. 13:05:07 gives 13*3600 + 5*60 + 7 =
		// 47107.
		int secondOfDay = hour*3600+minute*60+second;
		
		mainPrefs = this.getSharedPreferences("hpv.main.preferences", prefsMode);
	

		// -1 means no successful unlock has been recorded yet.
		int recentUnlockSecond = mainPrefs.getInt("recent_unlock", -1);
		soundOn = mainPrefs.getBoolean("sound_on", true);
		
		// If the last unlock was under two seconds ago (stored 47106, now 47107, difference 1) the
		// activity finishes without building the overlay. A stored value larger than now, such as
		// one from late the previous day, fails the greater-than test, so the lock screen is
		// shown.
		if(recentUnlockSecond != -1 && secondOfDay > recentUnlockSecond  &&  secondOfDay - recentUnlockSecond < 2){
			finish();
		}else{
			unlockCount = mainPrefs.getInt("count_unlock", 0);
		    context = this;
		    // Shorten the screen-off timeout while the lock screen is shown
		    try {
		          // Writing system settings can throw without the needed permission; the exception
		          // is swallowed so the lock screen still appears with the old timeout.
		          Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
		      } catch (Exception e) {
		    	  
		      }
		     windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		     // Inflate the layout (this creates the view)
		     contentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_choo_keypad, null);
		     RelativeLayout rlBackground = contentView.findViewById(R.id.choo_unlock);

		     appPrefs = this.getSharedPreferences(prefsName, prefsMode);
		     // File name under the assets wallpaper folder; empty when none was chosen.
		     String imagebackground = appPrefs.getString("imagebackground", "");
		     
			 // The default preferences hold deviceimagebackground, a URI string for an image
			 // picked from the device.
			 SharedPreferences deviceprefs = PreferenceManager.getDefaultSharedPreferences(this);
			 
			 IntentFilter ifilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		     // Both power receivers only re-register batteryReceiver, so plugging a charger in or
		     // out refreshes the battery indicator once.
		     this.registerReceiver(this.powerConnectedReceiver, ifilter);
			 
			 IntentFilter gfilter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);
		     this.registerReceiver(this.powerDisconnectedReceiver, gfilter);

		     TextView txt_network_provider;
		     txt_network_provider = contentView.findViewById(R.id.txt_network_provider);
		     txt_network_provider.setText(getCarrierName());
		     
		     ImageView img_wifi = contentView.findViewById(R.id.img_wifi);
		     // Wi-Fi state is read once here and is not refreshed while the overlay stays up.
		     if(isNetworkConnected()){
		    	 img_wifi.setVisibility(View.VISIBLE);
		     }else{	    	 
		    	 img_wifi.setVisibility(View.GONE);
		     }
		     
		     
				String deviceimagebackground = deviceprefs.getString("deviceimagebackground", "");
				// An asset wallpaper is used only when no device image is set, and a device image
				// only when no asset name is set; both set or both empty fall through to the
				// bundled default.
				if (!imagebackground.equals("") && deviceimagebackground.equalsIgnoreCase("")) {
					
					InputStream in;
					// On IOException the stack trace is printed and the layout keeps its own
					// background.
					try {
						in = this.getAssets().open("wallpaper/" + imagebackground);
						Drawable d = Drawable.createFromStream(in, null);
					     rlBackground.setBackgroundDrawable(d);
					     in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				    
				} else if (!deviceimagebackground.equalsIgnoreCase("") && imagebackground.equals("")) {
					
						DisplayMetrics metrics = new DisplayMetrics();
						this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						// The screen size in pixels bounds the decode so a large photo is
						// subsampled instead of loaded at full resolution.
						int deviceHeight = metrics.heightPixels;
						int deviceWidth = metrics.widthPixels;
						Bitmap loadedBitmap = decodeScaledBitmap(this, Uri.parse(deviceimagebackground),
								deviceWidth, deviceHeight);
						BitmapDrawable bitmapDrawable = new BitmapDrawable(this.getResources(), loadedBitmap);
						rlBackground.setBackgroundDrawable(bitmapDrawable);
						// decodeScaledBitmap returns null on any failure, in which case the
						// default resource replaces the empty BitmapDrawable set just above.
						if (loadedBitmap == null) {
							rlBackground.setBackgroundResource(R.drawable.oga_s002_bg);
						}
						
						
				} else {
					// Fall back to the bundled default background
					rlBackground.setBackgroundResource(R.drawable.oga_s002_bg);
				}

	
			  //Initialize the layout parameters
	          WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
	                          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
	                          WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
	          windowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	          // The params are first applied to the activity's own window; the same object is then
	          // modified and passed to addView, which is what shows the keypad overlay.
	          this.getWindow().setAttributes(localLayoutParams);  
	          
	          localLayoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	          localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	          localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
	          localLayoutParams.format = PixelFormat.OPAQUE;
	          // TYPE_SYSTEM_ERROR puts the overlay in a system window layer above ordinary
	          // application windows.
	          localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
	          // patternMode true gives fullscreen, layout-in-screen and hardware acceleration on
	          // API 14 and later.
	          localLayoutParams.flags = getWindowFlags(this, true);
	          windowManager.addView(contentView, localLayoutParams);
			  
			  // Init extras
			  initExtras();
			  
			  
			    DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int width = displayMetrics.widthPixels;
				int height = displayMetrics.heightPixels;
				
				// Ads load only on screens of at least 480x800 pixels, and only once the unlock
				// count has reached unlockLimit.
				if( width >= 480 && height >= 800 ){
				    if(unlockCount >=unlockLimit){
				    	loadAd();
					}
				}
		}		
		
	}
	/**
	 * Returns the network operator name upper-cased for the status strip; an empty operator name
	 * gives an empty label.
	 */
	public String getCarrierName(){ 
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = manager.getNetworkOperatorName();
		return carrierName.toUpperCase();
	}
	/**
	 * Only the Wi-Fi network's state is checked, so a mobile data connection alone reports false.
	 */
	public Boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
         
	}
	/**
	 * Writes the level as text, e.g. "56%", and picks an icon by upper bounds 15, 35, 55, 80 and
	 * 95: 56 gives the 80 icon, and 96 to 100 gives full. The _b variants are used while charging.
	 */
	public void updateBatteryIcon(int level, boolean charging){
		TextView txt_battery = contentView.findViewById(R.id.txt_battery);
		txt_battery.setText("" + level + "%");
		ImageView img_battery = contentView.findViewById(R.id.img_battery);
		if (level <= 15) {
			if (charging) { img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_15_b)); }
			else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_15));
		} else if (level <= 35) {
			if (charging) { img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_35_b)); }
			else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_35));
		} else if (level <= 55) { 
			if (charging) { img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_55_b)); }
			else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_55));
		} else if (level <= 80) {
			if (charging) { img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_80_b)); }
			else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_80));
		} else if (level <= 95) {
			if (charging) { img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_95_b)); }
			else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_95));
		} else {
			if (charging) {
				img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_full_b));
			} else img_battery.setImageDrawable(getResources().getDrawable(R.drawable.ic_battery_full));
		}
	}
	/**
	 * Reads level and status from the battery-changed intent; a status of full also counts as
	 * charging.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		
			Log.d("battery_fix", "mBatInfoReceiver");
 
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
		                         status == BatteryManager.BATTERY_STATUS_FULL;
			// Failures while updating the views are ignored so the receiver still unregisters
			// below.
			try {
				
				updateBatteryIcon(level, isCharging);
			} catch (Exception ex) {
			      
			}
			// Unregisters after a single update, so each registration from onResume or the power
			// receivers yields exactly one refresh.
			UnlockScreenActivity.this.unregisterReceiver(this);
 
		}
	};
	private BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	UnlockScreenActivity.this.registerReceiver(UnlockScreenActivity.this.batteryReceiver,
			                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
               
        }
    };
    private BroadcastReceiver powerDisconnectedReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
        	UnlockScreenActivity.this.registerReceiver(UnlockScreenActivity.this.batteryReceiver,
			                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            
        }
    };
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Binds the dot and hint views and gives every keypad child the same listener; a press is
	 * ignored once digitCount has reached passcodeLength.
	 */
	public void initExtras(){
		pinDot1 = contentView.findViewById(R.id.pin_dot_1);
		pinDot2 = contentView.findViewById(R.id.pin_dot_2);
		pinDot3 = contentView.findViewById(R.id.pin_dot_3);
		pinDot4 = contentView.findViewById(R.id.pin_dot_4);
		pinHint = contentView.findViewById(R.id.pin_hint);
		enteredPassword = new StringBuilder();
		// Every child of the keypad is a digit key that shows its digit.
		ViewGroup keypad = contentView.findViewById(R.id.keypad_layout_id);
		for (int i = 0; i < keypad.getChildCount(); i++) {
			keypad.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (digitCount < passcodeLength) {
						enteredPassword.append(((TextView) v).getText());
						digitCount++;
						updateDots(digitCount);
						// Posting defers checkPassword until after the click handler returns, so
						// the dot redraw is queued before a possible finish or shake.
						new Handler().post(checkPasswordRunnable);
					}
				}
			});
		}
	}

    public ViewPager viewPager;
    
    /**
     * Returning false from both menu callbacks means no options menu is ever shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        Log.d("menu", "menu");
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.d("menu", "menu");
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is consumed with no action.
            case android.R.id.home:
        
                break;
            case R.id.action_next:
        	    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            	break;
            case R.id.action_back:
        	    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            	break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }
	
	 AdView adView;
	 /**
	  * The ad view stays hidden until an ad actually loads. Opening the ad records the time and
	  * destroys the view.
	  */
	 private void loadAd() {
		 adView = contentView.findViewById(R.id.adView);
		 adView.setVisibility(View.GONE);
		 adView.setAdListener(new AdListener() {
			 @Override
			 public void onAdLoaded() {
				 adView.setVisibility(View.VISIBLE);
				 super.onAdLoaded();
			 }
			 @Override
			   public void onAdOpened() {
				 if( adView != null ){
					    Calendar calendar = Calendar.getInstance();
						// Calendar.HOUR is the 12-hour field, so 13:05:07 and 01:05:07 both give
						// 3907 here.
						int hour = calendar.get(Calendar.HOUR);
						int minute = calendar.get(Calendar.MINUTE);
						int second = calendar.get(Calendar.SECOND);
						int secondOfDay = hour*3600+minute*60+second;
						mainPrefs = UnlockScreenActivity.this.getSharedPreferences("hpv.main.preferences", prefsMode);
						SharedPreferences.Editor editor = mainPrefs.edit();
						editor.putInt("recent_open_banner", secondOfDay);
						editor.commit();
					 adView.destroy();
				 }
			   }
		 });
		 	
		 AdRequest adRequest = new AdRequest.Builder()
		 .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		 .addTestDevice("8FCD31867A87E84647B60A67C590579D")
		 .build();
		 adView.loadAd(adRequest);
	 }
	/**
	 * Two passes over the URI: read only the bounds, compute a sample size from them, then decode.
	 * Any exception along the way yields null.
	 */
	private Bitmap decodeScaledBitmap(Context context, Uri imagePath,
			int maxWidth, int maxHeight) {
		Bitmap tempBitmap = null;
		try {
			BitmapFactory.Options outBounds = readBitmapBounds(imagePath);
			int inSampleSize = computeSampleSize(context, outBounds.outWidth,
					outBounds.outHeight, maxWidth, maxHeight);
			tempBitmap = decodeSampledBitmap(imagePath, inSampleSize);
		} catch (Exception e) {
		}
		return tempBitmap;
	}

	private BitmapFactory.Options readBitmapBounds(Uri imagePath)
			throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		final InputStream is = getContentResolver().openInputStream(imagePath);
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		return options;
	}

	/**
	 * Returns 1 when the image fits within both bounds. Otherwise it returns the smaller of the
	 * two rounded ratios, so the result still covers the target in one dimension. Example: a
	 * 3000x4000 image for a 1080x1920 screen gives height round(2.08) = 2 and width round(2.78) =
	 * 3, so scale 2.
	 */
	private int computeSampleSize(Context context, int origWidth,
			int origHeight, int targetWidth, int targetHeight) {
		int scale = 1;
		if ((origHeight > targetHeight) || origWidth > targetWidth) {

			int heightRatio = Math.round((float) origHeight
					/ (float) targetHeight);
			int widthRatio = Math
					.round((float) origWidth / (float) targetWidth);

			// Use the smaller of the two ratios
			scale = heightRatio;
			if (scale >= widthRatio) {
				scale = widthRatio;
			}
		}
		return scale;
	}

	/**
	 * A second stream is opened because the bounds pass already consumed and closed the first one.
	 */
	private Bitmap decodeSampledBitmap(Uri imagePath, int inSampleSize)
			throws IOException {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		InputStream is = getContentResolver().openInputStream(imagePath);
		bitmap = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bitmap;
	}
	
	String defaultValueN = "None";
	String defaultValueO = "None";
	String defaultValueP = "None";
	String defaultValueQ = "None";
	String defaultValueR = "None";
	String defaultValueS = "None";
	String defaultValueT = "None";
	String defaultValueU = "None";
	String defaultValueV = "None";
	String defaultValueW = "None";
	String defaultValueX = "None";
	String defaultValueY = "None";
	String defaultValueZ = "None";
	
	String defaultValueA = "None";
	String defaultValueB = "None";
	String defaultValueC = "None";
	String defaultValueD = "None";
	String defaultValueE = "None";
	String defaultValueF = "None";
	String defaultValueG = "None";
	
	
	/**
	 * Runs after every accepted digit and compares the whole entry with the stored password. A
	 * stored value of two characters is therefore matched as soon as two digits are typed.
	 */
	public void checkPassword() {
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        appPrefs = this.getSharedPreferences(UnlockScreenActivity.prefsName, prefsMode);
        String password = appPrefs.getString("password", "");
        if (enteredPassword.toString().equals(password)){
        	Calendar calendar = Calendar.getInstance();
    		int hour = calendar.get(Calendar.HOUR_OF_DAY);
    		int minute = calendar.get(Calendar.MINUTE);
    		int second = calendar.get(Calendar.SECOND);
    		int secondOfDay = hour*3600+minute*60+second;
    		mainPrefs = this.getSharedPreferences("hpv.main.preferences", prefsMode);
    		SharedPreferences.Editor editor = mainPrefs.edit();
    		// Read back by onCreate to skip a relaunch within two seconds of this unlock.
    		editor.putInt("recent_unlock", secondOfDay);
    		editor.putString("current_state", "unlock");
    		
    		// See unlockLimit: the counter stops advancing once it exceeds the limit.
    		if( unlockCount <=unlockLimit ){
    			editor.putInt("count_unlock", unlockCount + 1);
    		}
    		editor.commit();
            // When the password matches:
            int screenOffTimeout = appPrefs.getInt("current_setting_screen_off", UnlockScreenActivity.screenOffTimeout);
      	  	
            if (screenOffTimeout != UnlockScreenActivity.screenOffTimeout) { 
                // Restore the original screen timeout
                try {
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTimeout);
                } catch (Exception e) {
                	
                }  
            }
            finish();
        } else {
            // A mismatch with fewer than four digits just waits for more input.
            if (enteredPassword.length() == passcodeLength) {
                // When the password doesn't match and we have the correct number of digits:
                v.vibrate(200);
                Handler handler = new Handler();
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.btn_animation);
				View current = contentView.findViewById(R.id.keypad_layout_id);
				current.startAnimation(animation);
                // Clearing 220 ms later lets the shake animation and 200 ms vibration start before
                // the dots reset.
                handler.postDelayed(clearInputRunnable, 220);
            }
        }
    }
	/**
	 * Fills the first numDigits dots amber and shows the hint for 1 to 4. Any other value,
	 * including 0, empties all dots and hides the hint.
	 */
	public void updateDots(Integer numDigits) {
	    if (numDigits == 1) {
	        pinDot1.setImageResource(R.drawable.amber_dot);
	        pinDot2.setImageResource(R.drawable.black_dot);
	        pinDot3.setImageResource(R.drawable.black_dot);
	        pinDot4.setImageResource(R.drawable.black_dot);
	        pinHint.setVisibility(View.VISIBLE);
	    } else if (numDigits == 2) {
	        pinDot1.setImageResource(R.drawable.amber_dot);
	        pinDot2.setImageResource(R.drawable.amber_dot);
	        pinDot3.setImageResource(R.drawable.black_dot);
	        pinDot4.setImageResource(R.drawable.black_dot);
	        pinHint.setVisibility(View.VISIBLE);
	    } else if (numDigits == 3) {
	        pinDot1.setImageResource(R.drawable.amber_dot);
	        pinDot2.setImageResource(R.drawable.amber_dot);
	        pinDot3.setImageResource(R.drawable.amber_dot);
	        pinDot4.setImageResource(R.drawable.black_dot);
	        pinHint.setVisibility(View.VISIBLE);
	    } else if(numDigits == 4){
	    	pinDot1.setImageResource(R.drawable.amber_dot);
	        pinDot2.setImageResource(R.drawable.amber_dot);
	        pinDot3.setImageResource(R.drawable.amber_dot);
	        pinDot4.setImageResource(R.drawable.amber_dot);
	        pinHint.setVisibility(View.VISIBLE);
	    }else {
	        pinDot1.setImageResource(R.drawable.black_dot);
	        pinDot2.setImageResource(R.drawable.black_dot);
	        pinDot3.setImageResource(R.drawable.black_dot);
	        pinDot4.setImageResource(R.drawable.black_dot);
	        pinHint.setVisibility(View.GONE);
	    }
	    
	}
	
	/**
	 * Resets the buffer, the dots and digitCount together so the next press starts a fresh entry.
	 */
	private Runnable clearInputRunnable = new Runnable() {
        public void run() {
            // Delete everything from <enteredPassword> and clear the dots.
            enteredPassword.setLength(0);
            updateDots(0);
            digitCount = 0;
        }
    };
    
    private Runnable checkPasswordRunnable = new Runnable() {
        public void run() {
            checkPassword();
        }
    }; 
	/**
	 * Back dismisses the lock screen; the extra finish after super has the same effect.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Stops signal updates; onResume creates and registers a new listener each time.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Each unregister has its own try because a receiver may not be registered; batteryReceiver
	 * unregisters itself after every update.
	 */
	@Override
	public void onDestroy() {
        try {
            unregisterReceiver(this.batteryReceiver);
        } catch(Exception ex) { }
        try {
            unregisterReceiver(this.powerConnectedReceiver);
        } catch(Exception ex) { }
        try {
            unregisterReceiver(this.powerDisconnectedReceiver);
        } catch(Exception ex) { }
        
    	try{
	        // The overlay is not owned by the activity window, so it must be removed here or it
	        // would outlive the activity.
	        if(contentView!=null && windowManager!=null)
	        	windowManager.removeView(contentView);
        }
    	catch(Exception ex){
    		ex.printStackTrace();
    	}	
    	try{
	    	if(contentView!=null)
	    		contentView.removeAllViews();
    	}
    	catch(Exception ex){
    		ex.printStackTrace();
    	}
	    super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d("onResume","onResume mss");

		

		// Battery-changed is a sticky broadcast, so registering delivers the current state at
		// once; the receiver then unregisters itself.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		
		signalListener = new SignalListener(this);
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		telManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		mainPrefs = UnlockScreenActivity.this.getSharedPreferences("hpv.main.preferences", prefsMode);
		SharedPreferences.Editor editor= mainPrefs.edit();
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		// Uses the 12-hour field like onAdOpened, so morning and afternoon times collide.
		int secondOfDay = hour*3600+minute*60+second;
		editor.putInt("recent_resume", secondOfDay);
		editor.commit();

		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("unlock_focus", "focus");
		// On losing focus, such as when the status bar is pulled down, StatusBarManager.collapse
		// is invoked by reflection; any failure is ignored.
		if (!hasFocus) {
            // Collapse the status bar through the hidden StatusBarManager API
            try {
		        Object statusBarService = getSystemService("statusbar");
		        Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
		        Method collapseStatusBar = statusbarManager.getMethod("collapse");
		        collapseStatusBar.setAccessible(true);
		        collapseStatusBar.invoke(statusBarService);
            }
            catch (Exception e) {
            }
        }
}
	SignalListener signalListener;
	/**
	 * Maps the GSM signal reading (0 to 31, with 99 meaning unknown) to an icon: 0 or 99 not
	 * found, 1-2 low, 3-5 medium, 6-11 normal, 12-19 good, 20 and up full.
	 */
	public class SignalListener extends PhoneStateListener {
		Context context = null;
		public SignalListener(Context c) {
			context = c;
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			
			int signallevel = signalStrength.getGsmSignalStrength();
			try {
            Log.d("ex", "set " + signallevel);

            ImageView img_network = contentView
                            .findViewById(R.id.img_network);

            if (signallevel == 99 || signallevel == 0) {

                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_notfound));
            } else if (signallevel < 3) {
                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_low));
            } else if (signallevel < 6) {
                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_medium));
            } else if (signallevel < 12) {
                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_normal));
            } else if (signallevel < 20) {

                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_good));
            } else {

                img_network.setImageDrawable(getResources().getDrawable(
                                R.drawable.ic_signal_full));
            }
		} catch (Exception ex) {
            Log.d("ex", "set img_network");

	    }
		}
	};
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	/**
	 * The SDK level is parsed from the Build.VERSION.SDK string. On API 14 and later patternMode
	 * picks fullscreen plus layout-in-screen and otherwise forces non-fullscreen, both hardware
	 * accelerated. Older versions always force non-fullscreen.
	 */
	public static int getWindowFlags(Context context, boolean patternMode)
    {
        int windowFlags = 0;
        int sdkCode = Integer.valueOf(Build.VERSION.SDK);

        if (sdkCode >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (patternMode)
            {
                windowFlags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            } else
            {
                windowFlags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            }
        }
        else
        {
            windowFlags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        }

        return windowFlags;
    }
	
}
