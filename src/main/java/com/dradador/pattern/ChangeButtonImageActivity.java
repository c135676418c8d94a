/*
 * Lets the user customize a ten-slot button screen. It draws a stored or bundled background, shows
 * date, clock and custom text styled from shared preferences, and paints each slot view from a
 * stored file path. Tapping a slot's layout opens an image picker whose request code is the slot
 * digit; the picked image goes to uCrop, which returns under that digit plus 10, and the cropped
 * file's path is written into the slot's field, saved and redrawn. Slot paths live in one
 * preference string of ten colon-joined paths, read once in onCreate and rewritten whenever a slot
 * changes. Shape buttons store a mask type and apply it to all ten views, and the reset dialog
 * clears stored values and restarts the screen.
 */
package com.dradador.pattern;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.mask.PorterImageView;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.dradador.main.main.MainActivity;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.ImageLoader;
import unnamed.AppearanceEditorDialog;
import unnamed.ConfirmDialog;

public class ChangeButtonImageActivity extends Activity{
	private int defaultShapeType = 4;
	/**
	 * Passed to getSharedPreferences both in onCreate and in the reset action, so both open the
	 * same private preference file.
	 */
	int preferencesMode = MODE_PRIVATE;
	/**
	 * Holds the screen-sized background decoded in onCreate; if nothing was decoded it stays null
	 * and the background view keeps its layout image.
	 */
	Bitmap backgroundBitmap = null;
	/**
	 * Editor shared by setSlotPath and applyCropResultFromIntent; it is created in onCreate, so
	 * neither may run before that point, and the reset action replaces it with a fresh one.
	 */
	SharedPreferences.Editor editor;
	/**
	 * Path of the image for each slot, named by the digit it shows; the text None means no chosen
	 * image, which leaves the view with its current image. In the stored list their order is 1
	 * through 9, then 0.
	 */
	String slotPath1="None";
	String slotPath2="None";
	String slotPath3="None";
	String slotPath4="None";
	String slotPath5="None";
	String slotPath6="None";
	String slotPath7="None";
	String slotPath8="None";
	String slotPath9="None";
	String slotPath0="None";
    /**
     * Slot views whose drawable and mask are set by updateSlotImages and setShapeType; all ten
     * must be found in onCreate before either of those runs.
     */
    private PorterShapeImageView slotImage1;
    private PorterShapeImageView slotImage2;
    private PorterShapeImageView slotImage3;
    private PorterShapeImageView slotImage4;
    private PorterShapeImageView slotImage5;
    private PorterShapeImageView slotImage6;
    private PorterShapeImageView slotImage7;
    private PorterShapeImageView slotImage8;
    private PorterShapeImageView slotImage9;
    private PorterShapeImageView slotImage0;  
    TextView dateText;
    TextView customText;
    DigitalClock clockText;
    Button shapeButton1;
    Button shapeButton3;
    Button shapeButton4;
    Button shapeButton5;
	/**
	 * Raw colon-joined slot list as read from preferences in onCreate.
	 */
	String savedImageList;
	private SharedPreferences preferences;
	private ActivityManager activityManager;
	private RelativeLayout pickImageLayout1;
	private RelativeLayout pickImageLayout2;
	private RelativeLayout pickImageLayout3;
	private RelativeLayout pickImageLayout4;
	private RelativeLayout pickImageLayout5;
	private RelativeLayout pickImageLayout6;
	private RelativeLayout pickImageLayout7;
	private RelativeLayout pickImageLayout8;
	private RelativeLayout pickImageLayout9;
	private RelativeLayout pickImageLayout0;
    private int passcodeLength;
    private StringBuilder passcodeBuffer;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	        Log.d("DEVTAG", "VAO unlock pass code");
	        super.onCreate(savedInstanceState);
	        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        
	        setContentView(R.layout.keypad);
	        getActionBar().setTitle(getString(R.string.app_name_zipolove_keypad));
	        //get shape buttons
	        shapeButton1 = findViewById(R.id.shapeButton1);
	        shapeButton3 = findViewById(R.id.shapeButton3);
	        shapeButton4 = findViewById(R.id.shapeButton4);
	        shapeButton5 = findViewById(R.id.shapeButton5);
	        slotImage0 = findViewById(R.id.slot_btn_0);
	        // The reset button opens a confirm dialog instead of resetting at once.
	        Button dialerBtnResetImage = findViewById(R.id.dialerBtnResetImage);
	        dialerBtnResetImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showResetDialog();
				}
			});
	        slotImage9 = findViewById(R.id.slot_btn_9);
	        slotImage8 = findViewById(R.id.slot_btn_8);
	        slotImage7 = findViewById(R.id.slot_btn_7);
	        slotImage6 = findViewById(R.id.slot_btn_6);
	        slotImage5 = findViewById(R.id.slot_btn_5);
	        slotImage4 = findViewById(R.id.slot_btn_4);
	        slotImage3 = findViewById(R.id.slot_btn_3);
	        slotImage2 = findViewById(R.id.slot_btn_2);
	        slotImage1 = findViewById(R.id.slot_btn_1);
	        // All settings come from MainActivity's preference file; the editor made here is the
	        // one kept for slot-list writes.
	        preferences = getSharedPreferences(MainActivity.PREFS_NAME,preferencesMode);
	        editor = preferences.edit();
	        ImageView backgroundImage = findViewById(R.id.keypadActivityBackgroundImage);
	        String imgFileName = preferences.getString("imagebackground","");
	        String deviceFileName = preferences.getString("deviceimagebackground","");
        	if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
	        // Background source by priority: a named asset under wallpaper/, then a device file
	        // path, then the bundled wallpaper/a1.jpg. Each one is decoded at the screen's width
	        // and height.
	        if (!imgFileName.equals("")) {
				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
				int screenWidth = display.getWidth();
				int screenHeight = display.getHeight();  
				backgroundBitmap = ImageLoader.loadBitmap(this, "wallpaper/"+imgFileName,screenWidth, screenHeight);
			} else {	
				if (!deviceFileName.equals("")) {
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
					int screenWidth = display.getWidth();
					int screenHeight = display.getHeight();
					try{
					backgroundBitmap = ImageLoader.loadBitmap(this, Uri.fromFile(new File(deviceFileName)), screenWidth, screenHeight);
					}catch (Exception ex) {
						backgroundBitmap = ImageLoader.loadBitmap(this, "wallpaper/a1.jpg",screenWidth, screenHeight);
					}
				} else {	
					Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
					int screenWidth = display.getWidth();
					int screenHeight = display.getHeight();  
					backgroundBitmap = ImageLoader.loadBitmap(this, "wallpaper/a1.jpg",screenWidth, screenHeight);
				}
			} 
			// When no bitmap was decoded, the view keeps the image the layout gives it.
			if (backgroundBitmap != null) {	
				backgroundImage.setImageBitmap(backgroundBitmap);
			} //end setting background for keypad activity
			 //get and update display info for keypad
            dateText = findViewById(R.id.keyguard_date);
            clockText = findViewById(R.id.keyguard_clock);
            customText = findViewById(R.id.keyguard_custom_text);
            String defaultCustomText = getString(R.string.key_custom_default);
            // Each display value falls back to the same default the reset action writes: custom
            // text size 25, date 20, clock 35, all white.
            customText.setText(preferences.getString("KEY_CUSTOM_TEXT_CONTENT",defaultCustomText));
            customText.setTextSize(preferences.getInt("KEY_CUSTOM_TEXT_SIZE",25));
            customText.setTextColor(preferences.getInt("KEY_CUSTOM_TEXT_COLOR",Color.WHITE));
            Calendar now = Calendar.getInstance(); 
            // The date is formatted once here with the stored SimpleDateFormat pattern; the clock
            // view keeps its own time.
            String currentDateFormat = preferences.getString("KEY_DATE_FORMAT_TEXT","EEE, yyyy MMM dd");
            SimpleDateFormat mDateFormat = new SimpleDateFormat(currentDateFormat);
            String currentDateText = mDateFormat.format((now.getTime()));         
            dateText.setText(currentDateText);        
            dateText.setTextColor(preferences.getInt("KEY_DATE_TEXT_COLOR",Color.WHITE));
            dateText.setTextSize(preferences.getInt("KEY_DATE_TEXT_SIZE",20));
            clockText.setTextColor(preferences.getInt("KEY_CLOCK_TEXT_COLOR",Color.WHITE));
            clockText.setTextSize(preferences.getInt("KEY_CLOCK_TEXT_SIZE",35));
            //change display info appearance (user click to change font, size, color)
            final Activity activity = this;
            final SharedPreferences.Editor edit = editor;
            dateText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AppearanceEditorDialog(activity, 2, preferences, edit, dateText,clockText,customText);
				}
			});
            clockText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AppearanceEditorDialog(activity, 1, preferences, edit, dateText,clockText,customText);
				}
			});
            // Visibility comes from preferences and defaults to visible; GONE also frees the
            // view's layout space.
            if (preferences.getBoolean("KEY_CUSTOM_TEXT_VISIBLE", true)) {
				customText.setVisibility(View.VISIBLE);
			} else {
				customText.setVisibility(View.GONE);
			}
            customText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AppearanceEditorDialog(activity, 3, preferences, edit, dateText,clockText,customText);
				}
			});
            
        	savedImageList = preferences.getString("list_image_btns", "");
        	Log.d("devtag01","list_image_bts: "+savedImageList);
        	// With no stored list, the None defaults build None:None:… with ten parts, so the
        	// split below sees ten entries.
        	if (savedImageList.equals("")) {
        		savedImageList = slotPath1+":"+slotPath2+":"+slotPath3+":"+slotPath4+":"+slotPath5+":"+slotPath6+":"+slotPath7+":"+slotPath8+":"+slotPath9+":"+slotPath0;
			}
            String []temp = savedImageList.split(":");
            // Only a list of at least ten parts is applied, in order slots 1 to 9 then 0; a
            // shorter list leaves every slot at None, and parts past the tenth are ignored.
            if (temp.length > 9) {
            	slotPath1 = temp[0];
            	slotPath2 = temp[1];
            	slotPath3 = temp[2];
            	slotPath4 = temp[3];
            	slotPath5 = temp[4];
            	slotPath6 = temp[5];
            	slotPath7 = temp[6];
            	slotPath8 = temp[7];
            	slotPath9 = temp[8];
            	slotPath0 = temp[9];
			}
            // Order matters: the intent's crop result must override the parsed list before the
            // views are painted, and setShapeType needs all ten views found above. A missing
            // KEY_SHAPE_TYPE gives 1, the circle mask.
            applyCropResultFromIntent();
 		    updateSlotImages();		
			setShapeType(preferences.getInt("KEY_SHAPE_TYPE",1));
			// Each shape button commits its type before applying it, so the choice is read back on
			// the next onCreate; there is no button for type 2.
			shapeButton1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("KEY_SHAPE_TYPE", 1);
					editor.commit();
					setShapeType(1);
				}
			});
			shapeButton3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("KEY_SHAPE_TYPE", 3);
					editor.commit();
					setShapeType(3);
				}
			});
			shapeButton4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("KEY_SHAPE_TYPE", 4);
					editor.commit();
					setShapeType(4);
				}
			});
			shapeButton5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("KEY_SHAPE_TYPE", 5);
					editor.commit();
					setShapeType(5);
				}
			});	
		    // resetPasscodeTask uses this buffer, so it must not run before onCreate gets here.
		    passcodeBuffer = new StringBuilder();     
		    //	pick image for each buttons
		    pickImageLayout1 = findViewById(R.id.slot_bnt_1_layout);
	        pickImageLayout1.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),1);
				}
			});	    
		    pickImageLayout2 = findViewById(R.id.slot_bnt_2_layout);
	        pickImageLayout2.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),2);
				}
			});  
		    pickImageLayout3 = findViewById(R.id.slot_bnt_3_layout);
	        pickImageLayout3.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),3);
				}
			});  
		    pickImageLayout4 = findViewById(R.id.slot_bnt_4_layout);
	        pickImageLayout4.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),4);
				}
			});  
		    pickImageLayout5 = findViewById(R.id.slot_bnt_5_layout);
	        pickImageLayout5.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),5);
				}
			});  
		    pickImageLayout6 = findViewById(R.id.slot_bnt_6_layout);
	        pickImageLayout6.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),6);
				}
			});  
		    pickImageLayout7 = findViewById(R.id.slot_bnt_7_layout);
	        pickImageLayout7.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),7);
				}
			});  
		    pickImageLayout8 = findViewById(R.id.slot_bnt_8_layout);
	        pickImageLayout8.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),8);
				}
			});  
		    pickImageLayout9 = findViewById(R.id.slot_bnt_9_layout);
	        pickImageLayout9.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),9);
				}
			});  
		    pickImageLayout0 = findViewById(R.id.slot_bnt_0_layout);
	        pickImageLayout0.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.putExtra(Intent.EXTRA_TEXT, "some data");
					startActivityForResult(Intent.createChooser(intent,"Select Picture"),0);
				}
			});     
	 }
	//dialog conf reset imgContent
    public void showResetDialog() {
        // Builds the confirm dialog from string resources and hands it the reset action and a
        // no-op action.
        ConfirmDialog confirmDialog =  new ConfirmDialog();
        confirmDialog.show(this,
        getResources().getString(R.string.title_confirm_dialog),
        getResources().getString(R.string.content_confirm_dialog),
        getResources().getString(R.string.cancel_confirm_dialog),
        getResources().getString(R.string.yes_confirm_dialog),
        createResetAction(),
        createNoopAction());
    }

    //on reset imgContent
    public Runnable createResetAction() {
        // Writes the same defaults onCreate falls back to and clears the slot list, so the next
        // parse rebuilds ten None entries. KEY_SHAPE_TYPE and KEY_DATE_FORMAT_TEXT are not
        // written, so the mask shape and date pattern survive a reset. It then starts a new
        // instance of this activity and finishes the current one, so every view is rebuilt from
        // the new values.
        return new Runnable() {
            @Override
            public void run() {
            	String defaultCustomText = getString(R.string.key_custom_default);
            	preferences = getSharedPreferences(MainActivity.PREFS_NAME,preferencesMode);
            	editor = preferences.edit();
                editor.putString("list_image_btns", "");
                editor.putString("KEY_CUSTOM_TEXT_CONTENT",defaultCustomText);
                editor.putInt("KEY_CUSTOM_TEXT_COLOR",Color.WHITE);
                editor.putInt("KEY_CUSTOM_TEXT_SIZE",25);
                editor.putInt("KEY_CLOCK_TEXT_COLOR",Color.WHITE);
                editor.putInt("KEY_DATE_TEXT_COLOR",Color.WHITE);
                editor.putInt("KEY_CLOCK_TEXT_SIZE",35);
                editor.putInt("KEY_DATE_TEXT_SIZE",20);                
                editor.putBoolean("KEY_CUSTOM_TEXT_VISIBLE", true);
                editor.commit();
                Intent keypadIntent = new Intent(getBaseContext(), ChangeButtonImageActivity.class);
                startActivity(keypadIntent);
                finish();
            }
        };
    }
    /**
     * Cancel path for the confirm dialog; it does nothing.
     */
    public Runnable createNoopAction() {
        return new Runnable() {
            @Override
            public void run() {
            }
        };
    }

    /**
     * Empties the passcode buffer and zeroes the length; the buffer is created in onCreate, so
     * this must not run before then.
     */
    private Runnable resetPasscodeTask = new Runnable() {
        // Clears the passcode buffer
        @Override
        public void run() {
                passcodeBuffer.setLength(0);
                passcodeLength =0;
            
        }
    };

    /**
     * For each slot with a path other than None, paints the file at that path when it exists, or
     * the slot's bundled digit drawable when the file is gone. A None slot is left untouched.
     * Example: slotPath3 pointing to a deleted crop file shows zl_home_btn_3.
     */
    private void updateSlotImages() {
        if (!slotPath1.equals("None")&&slotPath1!=null) {
			if (new File(slotPath1).exists()) {
				// Decodes the file from disk on every refresh; files written by startCrop are at
				// most 100 by 100 pixels.
				slotImage1.setImageDrawable(BitmapDrawable.createFromPath(slotPath1));
			} else {
				slotImage1.setImageResource(R.drawable.zl_home_btn_1);
			}

		}
        if (!slotPath2.equals("None")&&slotPath2!=null) {
			if (new File(slotPath2).exists()) {
				slotImage2.setImageDrawable(BitmapDrawable.createFromPath(slotPath2));
			} else {
				slotImage2.setImageResource(R.drawable.zl_home_btn_2);
			}

		}
        if (!slotPath3.equals("None")&&slotPath3!=null) {
			if (new File(slotPath3).exists()) {
				slotImage3.setImageDrawable(BitmapDrawable.createFromPath(slotPath3));
			} else {
				slotImage3.setImageResource(R.drawable.zl_home_btn_3);
			}

		}
        if (!slotPath4.equals("None")&&slotPath4!=null) {
			if (new File(slotPath4).exists()) {
				slotImage4.setImageDrawable(BitmapDrawable.createFromPath(slotPath4));
			} else {
				slotImage4.setImageResource(R.drawable.zl_home_btn_4);
			}

		}
        if (!slotPath5.equals("None")&&slotPath5!=null) {
			if (new File(slotPath5).exists()) {
				slotImage5.setImageDrawable(BitmapDrawable.createFromPath(slotPath5));
			} else {
				slotImage5.setImageResource(R.drawable.zl_home_btn_5);
			}

		}
        if (!slotPath6.equals("None")&&slotPath6!=null) {
			if (new File(slotPath6).exists()) {
				slotImage6.setImageDrawable(BitmapDrawable.createFromPath(slotPath6));
			} else {
				slotImage6.setImageResource(R.drawable.zl_home_btn_6);
			}

		}
        if (!slotPath7.equals("None")&&slotPath7!=null) {
			if (new File(slotPath7).exists()) {
				slotImage7.setImageDrawable(BitmapDrawable.createFromPath(slotPath7));
			} else {
				slotImage7.setImageResource(R.drawable.zl_home_btn_7);
			}

		}
        if (!slotPath8.equals("None")&&slotPath8!=null) {
			if (new File(slotPath8).exists()) {
				slotImage8.setImageDrawable(BitmapDrawable.createFromPath(slotPath8));
			} else {
				slotImage8.setImageResource(R.drawable.zl_home_btn_8);
			}

		}
        if (!slotPath9.equals("None")&&slotPath9!=null) {
			if (new File(slotPath9).exists()) {
				slotImage9.setImageDrawable(BitmapDrawable.createFromPath(slotPath9));
			} else {
				slotImage9.setImageResource(R.drawable.zl_home_btn_9);
			}

		}
        if (!slotPath0.equals("None")&&slotPath0!=null) {
			if (new File(slotPath0).exists()) {
				slotImage0.setImageDrawable(BitmapDrawable.createFromPath(slotPath0));
			} else {
				slotImage0.setImageResource(R.drawable.zl_home_btn_0);
			}

		}

    }
    /**
     * Handles two rounds. A pick returns with the slot digit 0 to 9 and a content URI, which is
     * sent to startCrop; the crop then returns with the digit plus 10. Example: slot 3 picks with
     * code 3, crops with 13, and 13 minus 10 stores the crop path into slotPath3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ucrop", "onActivityResult");
        // A cancelled or empty pick does nothing, so the slot keeps its current image.
        if (data!=null&&data.getData()!=null&&resultCode == RESULT_OK&&requestCode<10) {
            Log.d("ucrop", "resultUriL: start crop");
            if (data.getData()!=null) {
            	startCrop(data.getData(),requestCode);
			}
        }
        // Any successful result with a code above 9 is taken as uCrop output; its file path, not
        // the URI, is stored.
        if (resultCode == RESULT_OK&&requestCode>9) {
            final Uri resultUri = UCrop.getOutput(data);
            setSlotPath(requestCode-10, resultUri.getPath());
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.e("ucrop", "crop failed", UCrop.getError(data));
        }
    }
	/**
	 * Stores a path for slot 0 to 9, then always rewrites the whole list and repaints. A null path
	 * or a number outside 0 to 9 skips the assignment but still rewrites and repaints with the
	 * current values.
	 */
	private void setSlotPath(int slotNumber, String path) {
		if (path != null && slotNumber < 11) {
	        switch (slotNumber) {
	        case 0:
	        	slotPath0 = path;
	            break;
	        case 1:
	        	slotPath1 = path;
	            break;
	        case 2:
	        	slotPath2 = path;
	            break;
	        case 3:
	        	slotPath3 = path;
	            break;
	        case 4:
	        	slotPath4 = path;
	            break;
	        case 5:
	        	slotPath5 = path;
	            break;
	        case 6:
	        	slotPath6 = path;
	            break;
	        case 7:
	        	slotPath7 = path;
	            break;
	        case 8:
	        	slotPath8 = path;
	            break;
	        case 9:
	        	slotPath9 = path;
	            break;
	        }
		}
    	// Order is 1 to 9 then 0, matching the parse in onCreate; changing it here without
    	// changing it there would move images to other slots.
    	String listImgPath = slotPath1+":"+slotPath2+":"+slotPath3+":"+slotPath4+":"+slotPath5+":"+slotPath6+":"+slotPath7+":"+slotPath8+":"+slotPath9+":"+slotPath0;
    	editor.putString("list_image_btns",listImgPath);
    	// commit writes synchronously, so the list is stored before the views repaint.
    	editor.commit();
    	updateSlotImages();
    }

	/**
	 * Crops the picked image to a square of at most 100 by 100 pixels into a fixed file per slot
	 * in a folder on external storage; each new crop of a slot reuses that file name. The request
	 * code is the slot plus 10, which onActivityResult relies on to tell crop results from picks.
	 */
	private void startCrop(Uri source, int slotNumber) {
		File f1 = new File(Environment.getExternalStorageDirectory()+"/zipo_love_keypad");        	
        // Creates the output folder, with any parents, if it is not there yet.
        f1.mkdirs();
        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/zipo_love_keypad/lockscreen_"+slotNumber+".png"));
        int REQUEST_CROP = slotNumber+10;//request code when activity return
        UCrop.of(source, uri)
        .withAspectRatio(1, 1)
        .withMaxResultSize(100, 100)
        .start(this,REQUEST_CROP);   
    }
    /**
     * Lets the launching intent set one slot: number_btn_crop chooses the slot and
     * img_direction_after_crop gives the path. Without the number extra the default 99 matches no
     * case; without the path nothing is assigned. The list is rewritten either way, which on first
     * run stores the None list. It does not repaint; onCreate calls updateSlotImages right after.
     */
    private void applyCropResultFromIntent() {
    	Intent intent = getIntent();
		int number_btn_crop = intent.getIntExtra("number_btn_crop",99);
		String file_name = intent.getStringExtra("img_direction_after_crop");
		if (file_name != null && number_btn_crop < 11) {
			switch (number_btn_crop) {
	        case 0:
	        	slotPath0 = file_name;
	            break;
	        case 1:
	        	slotPath1 = file_name;
	            break;
	        case 2:
	        	slotPath2 = file_name;
	            break;
	        case 3:
	        	slotPath3 = file_name;
	            break;
	        case 4:
	        	slotPath4 = file_name;
	            break;
	        case 5:
	        	slotPath5 = file_name;
	            break;
	        case 6:
	        	slotPath6 = file_name;
	            break;
	        case 7:
	        	slotPath7 = file_name;
	            break;
	        case 8:
	        	slotPath8 = file_name;
	            break;
	        case 9:
	        	slotPath9 = file_name;
	            break;
	        }
		}
		String listImgPath = slotPath1+":"+slotPath2+":"+slotPath3+":"+slotPath4+":"+slotPath5+":"+slotPath6+":"+slotPath7+":"+slotPath8+":"+slotPath9+":"+slotPath0;
    	editor.putString("list_image_btns",listImgPath);
    	editor.commit();	
    }
	@Override
	public void onBackPressed() {
		// Starts MainActivity before super finishes this screen, so back leads there.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		super.onBackPressed();
	}
	 @Override
	    protected void onNewIntent(Intent intent) {
	        super.onNewIntent(intent);
	 }
	 @Override
	    protected void onPause() {
	        super.onPause();
	    }

	    @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }
	    @Override 
	    protected void onResume() {
	    	super.onResume();
	    	
	    }
	    @Override
	    protected void onUserLeaveHint() {
	    	super.onUserLeaveHint();
	    	
	    }
	    /**
	     * Maps the stored type to a mask drawable: 3 rounded, 4 square, 5 diamond, and any other
	     * value, including 1 and 2, a circle. Example: type 4 gives mask_square on all ten views.
	     */
	    private void setShapeType(int shapeType) {
	    	int mask = shapeType == 3 ? R.drawable.mask_rounded : shapeType == 4 ? R.drawable.mask_square
	    			: shapeType == 5 ? R.drawable.mask_diamond : R.drawable.mask_circle;
	    	PorterShapeImageView[] slots = { slotImage0, slotImage1, slotImage2, slotImage3, slotImage4,
	    			slotImage5, slotImage6, slotImage7, slotImage8, slotImage9 };
	    	// The view reads its mask only from app:siShape into a private field, and paints the
	    	// mask only when its size changes: set the field, then repaint as for a new size. A view
	    	// not laid out yet paints the new mask at its first layout.
	    	try {
	    		Field shape = PorterShapeImageView.class.getDeclaredField("shape");
	    		shape.setAccessible(true);
	    		Method resize = PorterImageView.class.getDeclaredMethod("onSizeChanged", int.class, int.class,
	    				int.class, int.class);
	    		resize.setAccessible(true);
	    		for (PorterShapeImageView slot : slots) {
	    			shape.set(slot, getResources().getDrawable(mask));
	    			// Calls the size-change hook with the current size as new and 0 by 0 as old;
	    			// invalidate then asks for a redraw.
	    			resize.invoke(slot, slot.getWidth(), slot.getHeight(), 0, 0);
	    			slot.invalidate();
	    		}
	    	} catch (Exception e) {
	    		Log.e("shape", "mask not set", e);
	    	}
	    }
}
