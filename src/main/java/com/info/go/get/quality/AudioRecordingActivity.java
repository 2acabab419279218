/*
 * Records microphone audio into a timestamped temporary file and, on Save, copies it into a
 * GoGetQuality folder under external storage, then returns the saved file name to the calling
 * activity. Start builds and configures a MediaRecorder in the shared click listener, then start()
 * prepares and starts it. stop() releases the recorder and sets the field to null, so Stop, Save,
 * Discard, Back and onDestroy can each call it whether or not recording is running. Save finishes
 * with RESULT_OK only when AudioFileName is non-empty; Back and Discard finish with
 * RESULT_CANCELED.
 */
package com.info.go.get.quality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.info.commanfunction.CommanFunction;
import com.info.commanfunction.ParameterUtill;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class AudioRecordingActivity extends Activity {
	
	/**
	 * Non-null only from Start until stop() or a failed start() releases it; stop() relies on this
	 * null check so it can be called repeatedly.
	 */
	private MediaRecorder myRecorder;
	private ImageView playBtn ,stopPlayBtn ;
	/**
	 * Temporary recording path that saveAudioFile copies from; stop() clears it when stopping
	 * fails, so a broken recording is not saved.
	 */
	private String outputFile = null;
	private Button startBtn;
	private Button stopBtn;
	private Button btnSave,btnDiscard;
	private TextView text;
	
	/**
	 * Bare file name, without folder, sent back under ParameterUtill.AudioFile; empty means
	 * nothing was saved.
	 */
	String AudioFileName="";
	String serviceWorkId="";

	private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
	protected static final int MEDIA_RECORDER_INFO_MAX_DURATION_REACHED = 0;
	ImageView micImage;
	AnimationDrawable Anim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio_record);
		
		// getExtras() must be non-null, so the launching intent has to carry the service work id;
		// it becomes part of the saved file name.
		serviceWorkId = getIntent().getExtras().getString(ParameterUtill.SERVICE_WORK_ID);

		initialize();
		setBackandTitle();

	}
	
	public void btnBackClick(View view) 
	{
		stop(view);
		stopAnimation();
		Intent resultData=new Intent();
		resultData.putExtra(ParameterUtill.AudioFile, AudioFileName);
		setResult(Activity.RESULT_CANCELED, resultData);
		finish();
	}
	
	public void setBackandTitle() {
		TextView txttitle = (TextView) findViewById(R.id.txtpagetitle);
		txttitle.setText("Record Audio");
		Button btn = (Button) findViewById(R.id.btnBack);
		btn.setText("Back");
		findViewById(R.id.btnhelpicon).setVisibility(View.INVISIBLE);
	}

	public void initialize() {
		text = (TextView) findViewById(R.id.text1);
		micImage = (ImageView) findViewById(R.id.micImage);
		Anim = new AnimationDrawable();
		btnSave = (Button) findViewById(R.id.btnSave);
		btnDiscard = (Button) findViewById(R.id.btnDiscard);
		startBtn = (Button) findViewById(R.id.start);
		stopBtn = (Button) findViewById(R.id.stop);
		playBtn = (ImageView) findViewById(R.id.play);
		stopPlayBtn = (ImageView) findViewById(R.id.stopPlay);
		btnSave.setOnClickListener(new OnButtonClick());
		btnDiscard.setOnClickListener(new OnButtonClick());
		startBtn.setOnClickListener(new OnButtonClick());
		stopBtn.setOnClickListener(new OnButtonClick());
		playBtn.setOnClickListener(new OnButtonClick());
		stopPlayBtn.setOnClickListener(new OnButtonClick());
		// Save starts disabled and is switched on only when Start configures a recorder.
		btnSave.setEnabled(false);
		
		
	}
	
	// Moves the temporary recording into the public GoGetQuality folder
	public void saveAudioFile()
	{
		// Proceeds only when CommanFunction.checkString gives something other than the empty
		// string for outputFile; otherwise AudioFileName keeps its value, which starts empty, and
		// Save reports RESULT_CANCELED.
		if(!CommanFunction.checkString(outputFile, "").equals("")){
		File tempFile = new File(outputFile);
		
			// getFilenameToSave fills AudioFileName as a side effect, before the copy is tried.
			String audioFilePath = getFilenameToSave();
		    if (audioFilePath != null) {
		        File newFile = new File(audioFilePath);
		        try {
					FileUtils.copyFile(tempFile, newFile);
					// The temporary file is deleted only after the copy succeeds; if copying
					// throws, it stays where it is.
					tempFile.delete();
				} catch (IOException e) {
					e.printStackTrace();
					// Nothing was saved, so Save answers RESULT_CANCELED.
					AudioFileName = "";
				}
		    }
		
		
		
	}
	}
	public void startAnimation() {
		BitmapDrawable frame1 = (BitmapDrawable) getResources().getDrawable(
				R.drawable.recording_icon);
		BitmapDrawable frame2 = (BitmapDrawable) getResources().getDrawable(
				R.drawable.startedrecording_icon);
		// Each frame shows for 200 ms and setOneShot(false) makes them loop, so the icon flips
		// every 200 ms.
		Anim.addFrame(frame1, 200);
		Anim.addFrame(frame2, 200);
		Anim.setOneShot(false);
		micImage.setImageDrawable(Anim);
		try {
			// The animation begins 5000 ms after Start; until then the first frame shows still.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Anim.start();
				}
			}, 5000);
		} catch (Exception ex) {
		}
	}

	public void stopAnimation() {
		Anim.stop();
		// Restores the static icon so the last animation frame does not stay on screen.
		micImage.setImageResource(R.drawable.recording_icon);
	}

	private String getFilename() {
		// The name is the current time in milliseconds, e.g. 12345 gives 12345.mp4, inside the
		// location from CommanFunction.getFileLocation; the path is also stored in outputFile.
		outputFile = CommanFunction.getFileLocation(AudioRecordingActivity.this, System.currentTimeMillis()+AUDIO_RECORDER_FILE_EXT_MP4).toString();
		return (outputFile);
	}

	private String getFilenameToSave() {
		AudioFileName="";
		
		String folder_main = "GoGetQuality";
		String filepath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(filepath , folder_main);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Id and time are joined with no separator: serviceWorkId "42" at 12345 ms gives
		// Audio4212345.mp4.
		AudioFileName = "Audio"+serviceWorkId+System.currentTimeMillis()+ AUDIO_RECORDER_FILE_EXT_MP4;
		String uriSting = (file.getAbsolutePath() + "/" + AudioFileName);
		Log.e("Audio name : ","Audio Name :"+file.getAbsolutePath() + "/" + AudioFileName );
		return (uriSting);
	}

	public void start(View view) {
		boolean started = false;
		try {
			// prepare() needs the source, format, encoder and output file already set by the click
			// listener, and must run before start().
			myRecorder.prepare();
			myRecorder.start();
			started = true;

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A recorder that could not prepare or start records nothing: it is released, and Save
		// stays off.
		if (!started) {
			myRecorder.release();
			myRecorder = null;
			btnSave.setEnabled(false);
			stopAnimation();
			Toast.makeText(getApplicationContext(), "Recording could not start",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		
		text.setText("Recording Point: Recording");
		startBtn.setEnabled(false);
		// Stop becomes usable only once recording has actually begun.
		stopBtn.setEnabled(true);
		Toast.makeText(getApplicationContext(), "Start recording...",
				Toast.LENGTH_SHORT).show();
		
	}

	public void stop(View view) {
		if (myRecorder != null) {
			try {
				// MediaRecorder.stop() throws a RuntimeException when no audio data was captured;
				// that case is caught below.
				myRecorder.stop();
				myRecorder.release();
				// Nulling the field here makes the finally block skip its cleanup on the normal
				// path.
				myRecorder = null;
				stopBtn.setEnabled(false);
				playBtn.setEnabled(true);
				startBtn.setEnabled(true);
				text.setText("Recording Point: Stop recording");
				Toast.makeText(getApplicationContext(), "Stop recording...",
						Toast.LENGTH_SHORT).show();
			} catch (IllegalStateException e) {
				// If stop() throws, nothing was recorded: finally releases the recorder, turns
				// Start on and Save off, and forgets the temporary file.
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				if (myRecorder != null) {
					myRecorder.release();
					myRecorder = null;
					stopBtn.setEnabled(false);
					startBtn.setEnabled(true);
					btnSave.setEnabled(false);
					outputFile = null;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The system back key, or the end of the activity while recording, lets go of the
		// recorder and the microphone.
		stop(null);
		super.onDestroy();
	}
	
	
	

	class OnButtonClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.start:
				// Every Start makes a new temporary path and a fresh recorder, so outputFile
				// always names the latest recording.
				outputFile = getFilename();
				myRecorder = new MediaRecorder();
				// MediaRecorder needs this order: audio source, then output format, then encoder
				// and output file.
				myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				myRecorder.setOutputFile(outputFile);
				// Save is switched on before start(), which turns it off again if preparing or
				// starting fails.
				btnSave.setEnabled(true);
				startAnimation();
				start(v);
				break;
			case R.id.stop:
				playBtn.setVisibility(View.VISIBLE);
				 stop(v);
				 stopAnimation();
				break;
			case R.id.play:
				 // Only shows the stop-play view; this class does no playback.
				 stopPlayBtn.setVisibility(View.VISIBLE);
				break;
			case R.id.btnSave:
				// Stopping first completes the recording before it is copied; if stopping failed,
				// outputFile is null and saveAudioFile copies nothing.
				stop(v);
				stopAnimation();
				saveAudioFile();
				Log.e("AudioFileName"," AudioFileName "+AudioFileName);
				// A non-empty name here means the copy did not fail, so the caller gets RESULT_OK
				// with the file name.
				if(!AudioFileName.equals("")){
				Intent resultData=new Intent();
				resultData.putExtra(ParameterUtill.AudioFile,AudioFileName );
				setResult(Activity.RESULT_OK, resultData);
				finish();
				}else{
					Intent resultData=new Intent();
					resultData.putExtra(ParameterUtill.AudioFile, AudioFileName);
					setResult(Activity.RESULT_CANCELED, resultData);
					finish();
				}
				break;
			
			case R.id.btnDiscard:
				// Discard stops recording and finishes with RESULT_CANCELED without copying
				// anything.
				stop(v);
				stopAnimation();
				Intent resultData=new Intent();
				resultData.putExtra(ParameterUtill.AudioFile, AudioFileName);
				setResult(Activity.RESULT_CANCELED, resultData);
				finish();
				break;
			}
		}
	}
}
