package com.belrivex.camera.autocamera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.five.adwoad.AdwoAdView;

/**
 * Settings screen for the shake trigger and camera options. Each change is saved through
 * PreferenceUtils, and shake-related changes are also broadcast to kuaipaiService.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "SettingsActivity";
	boolean shake_switch, camerafront, preview_switch, vibrateflag, textindicateflag, flashmodeoff, autocameraexitflag;
	private Switch mShakeSwitch, mPreviewSwitch, mvibrateSwitch, mtextindicateSwitch, mflashmodeoffSwitch, mautoexitSwitch;
	private View mFeedBackView, mAboutView;
	private SettingsActivity mMyself;
	/**
	 * hardwarecamera is a bit mask: bit 1 means a front camera was found and bit 2 a back camera.
	 * shakeq and shaket take 0, 1 or 2, with 1 as the default.
	 */
	private int shakeq=1, shaket=1, hardwarecamera = 0; //0:none;1:front;2:back;3:backandfront;
    public RelativeLayout adwolayout;
    RelativeLayout.LayoutParams params = null;
    AdwoAdView adView = null;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_settings);
		mMyself = this;      
        adwolayout = (RelativeLayout)findViewById(R.id.adwolayout); 
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		AdwoAdView.setBannerMatchScreenWidth(true);	       
		adView = new AdwoAdView(this, "YOUR_ADWO_PUBLISHER_ID", false, 40);        
        adwolayout.addView(adView, params);
		Log.i(TAG, "onCreate");
		// Below API 9 Camera.getNumberOfCameras is not available, so only a back camera is assumed
		// (mask 2).
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD)
		{            
            hardwarecamera = 2;
		}
		else
		{
			int numCams = Camera.getNumberOfCameras();
			for (int camId = 0; camId < numCams; camId++) {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(camId, info);
				// Front sets bit 1 and back bit 2, so a device with one of each ends with 3.
				if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) hardwarecamera|=1;
				if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) hardwarecamera|=2;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
    
		// Listeners are attached before readData() runs. Its setChecked calls fire them whenever
		// the restored state differs from the layout, which writes the same values back and may
		// start the service or broadcast.
		mShakeSwitch = (Switch) findViewById(R.id.shake_switch);
		mShakeSwitch.setOnCheckedChangeListener(mMyself);
		
		mPreviewSwitch = (Switch) findViewById(R.id.preview_switch);
		
		mvibrateSwitch = (Switch) findViewById(R.id.vibrateflag);
		mtextindicateSwitch = (Switch) findViewById(R.id.textindicateflag);
		mflashmodeoffSwitch = (Switch) findViewById(R.id.flashmodeoffflag);
		mautoexitSwitch = (Switch) findViewById(R.id.textautoexitflag);
		
		mPreviewSwitch.setOnCheckedChangeListener(mMyself);
		mvibrateSwitch.setOnCheckedChangeListener(mMyself);
		mtextindicateSwitch.setOnCheckedChangeListener(mMyself);
		mflashmodeoffSwitch.setOnCheckedChangeListener(mMyself);
		mautoexitSwitch.setOnCheckedChangeListener(mMyself);
		
		Button button;
		button = (Button) findViewById(R.id.start_app);
		button.setOnClickListener(this);
		button = (Button) findViewById(R.id.makesure);
		button.setOnClickListener(this);
		
		mFeedBackView = findViewById(R.id.set_feedback);
		mAboutView = findViewById(R.id.set_about);
		mFeedBackView.setOnClickListener(this);
		mAboutView.setOnClickListener(this);
				
		RadioGroup mgroup = (RadioGroup) findViewById(R.id.radioGroup);
		mgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				int radioButtonId = group.getCheckedRadioButtonId();
				if(radioButtonId == R.id.radiocameraback) camerafront = false;
				else if(radioButtonId == R.id.radiocamerafront) camerafront = true;				
				// camera_index holds true for the front camera and false for the back one.
				PreferenceUtils.setPrefBoolean(mMyself, "camera_index", camerafront);																	
			}
		});
		RadioGroup mgroup1 = (RadioGroup) findViewById(R.id.radioGroupshakeq);
		mgroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				int radioButtonId = group.getCheckedRadioButtonId();
				// Any button other than the two named ones maps to the middle value 1.
				if(radioButtonId == R.id.radioshakeqs) shakeq = 0;
				else if(radioButtonId == R.id.radioshakeql) shakeq = 2;
				else shakeq = 1;				
				PreferenceUtils.setPrefInt(mMyself, "shake_qiandu", shakeq);
				broadcastsettingchange();
			}
		});		
		RadioGroup mgroup2 = (RadioGroup) findViewById(R.id.radioGroupshaket);
		mgroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {		
				int radioButtonId = group.getCheckedRadioButtonId();
				if(radioButtonId == R.id.radioshakets) shaket = 0;
				else if(radioButtonId == R.id.radioshaketl) shaket = 2;
				else shaket = 1;			
				PreferenceUtils.setPrefInt(mMyself, "shake_time", shaket);																	
				broadcastsettingchange();
			}
		});	
		// readData() needs the switch fields above, and hardwarecamera from onCreate, to be set
		// first.
		readData();
		if(shake_switch) {
			Intent service = new Intent(mMyself, kuaipaiService.class);
			startService(service);
		}
		// Sent on every resume so a running service picks up the stored values even if nothing
		// changed.
		broadcastsettingchange();
	}

    @Override
	protected void onDestroy() {
        super.onDestroy();      
        Log.d("Interstitial","onDestroy");
    }		
	public void readData(){
		shake_switch = PreferenceUtils.getPrefBoolean(mMyself, "shake_switch", true);
		preview_switch = PreferenceUtils.getPrefBoolean(mMyself, "preview_switch", true);
		vibrateflag = PreferenceUtils.getPrefBoolean(mMyself, "vibrate_indicate", true);
		flashmodeoff = PreferenceUtils.getPrefBoolean(mMyself, "flashmode_off", true);
		textindicateflag = PreferenceUtils.getPrefBoolean(mMyself, "text_indicate", true);
		autocameraexitflag = PreferenceUtils.getPrefBoolean(mMyself, "auto_exitcamera", false);
		mShakeSwitch.setChecked(shake_switch);
		mPreviewSwitch.setChecked(preview_switch);
		mvibrateSwitch.setChecked(vibrateflag);
		mflashmodeoffSwitch.setChecked(flashmodeoff);
		mtextindicateSwitch.setChecked(textindicateflag);
		mautoexitSwitch.setChecked(autocameraexitflag);
		camerafront = PreferenceUtils.getPrefBoolean(mMyself, "camera_index", false);
		// With no front camera, the front choice is disabled and a stored front selection is
		// rewritten to back.
		if((hardwarecamera & 1) == 0) //no front camera
		{
			findViewById(R.id.radiocamerafront).setEnabled(false);
			if(camerafront)
			{
				camerafront = false;
				PreferenceUtils.setPrefBoolean(mMyself, "camera_index", camerafront);
			}
		}
		if((hardwarecamera & 2) == 0) //no back camera
			findViewById(R.id.radiocameraback).setEnabled(false);
		// Checking a radio button here fires the group listener, which saves camera_index again.
		if(camerafront)((RadioButton)findViewById(R.id.radiocamerafront)).setChecked(true);
		else ((RadioButton)findViewById(R.id.radiocameraback)).setChecked(true);
	
		// Both values are loaded before either group is checked, so the broadcast fired by the
		// first group's listener already carries the stored shaket.
		shakeq = PreferenceUtils.getPrefInt(mMyself, "shake_qiandu", 1);
		shaket = PreferenceUtils.getPrefInt(mMyself, "shake_time", 1);
		if(shakeq == 0) ((RadioButton)findViewById(R.id.radioshakeqs)).setChecked(true);
		else if(shakeq == 2) ((RadioButton)findViewById(R.id.radioshakeql)).setChecked(true);
		else((RadioButton)findViewById(R.id.radioshakeqm)).setChecked(true);
		
		if(shaket == 0) ((RadioButton)findViewById(R.id.radioshakets)).setChecked(true);
		else if(shaket == 2) ((RadioButton)findViewById(R.id.radioshaketl)).setChecked(true);
		else((RadioButton)findViewById(R.id.radioshaketm)).setChecked(true);

	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.shake_switch:
			// Only enabling starts the service. Disabling reaches it through the broadcast below,
			// which makes it stop itself.
			shake_switch = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "shake_switch", isChecked);
			if(shake_switch) {
				Intent service = new Intent(mMyself, kuaipaiService.class);
				startService(service);
			}
			broadcastsettingchange();
			break;
		case R.id.preview_switch:
			preview_switch = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "preview_switch", isChecked);
			break;	
		case R.id.vibrateflag:
			vibrateflag = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "vibrate_indicate", isChecked);
			break;
		case R.id.textindicateflag:
			textindicateflag = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "text_indicate", isChecked);
			break;
		case R.id.flashmodeoffflag:
			flashmodeoff = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "flashmode_off", isChecked);
			break;
		case R.id.textautoexitflag:
			autocameraexitflag = isChecked;
			PreferenceUtils.setPrefBoolean(mMyself, "auto_exitcamera", isChecked);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_feedback:
			startActivity(new Intent(mMyself, AdwoFullScreenActivity.class));
			break;
		case R.id.set_about:
			startActivity(new Intent(mMyself, AboutActivity.class));
			break;
		// There is no break here, so launching the camera also falls through to finish().
		case R.id.start_app:
			startActivity(new Intent(mMyself, AutoCameraActivity.class));
		case R.id.makesure:
			finish();
			return;
		default:
			break;
		}
	}
	/**
	 * The receiver in kuaipaiService stops the service when shake_switch is false; otherwise it
	 * applies shake_qiandu and shake_time.
	 */
	private void broadcastsettingchange() {
		Intent intent = new Intent("com.belrivex.camera.autocamera.action.setting.change");
		intent.putExtra("shake_switch", shake_switch);
		intent.putExtra("shake_qiandu", shakeq);
		intent.putExtra("shake_time", shaket);
		sendBroadcast(intent);
		Log.i(TAG, "broadcastsettingchange");
	}

}
