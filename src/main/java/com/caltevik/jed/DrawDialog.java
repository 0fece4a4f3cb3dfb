/*
 * Animates the stroke order of one kanji passed as a char extra. onCreate checks the character,
 * installs a factory so the converter builds android Path objects, reads the stroke data bytes
 * from the service's reader and hands the paths to DrawView; any failure along the way closes the
 * activity. The seek bar, play/pause, next and previous controls each change DrawView's step and
 * then call updateView, which syncs the seek bar, the step counter and the play button label.
 * While playing, a Runnable reposts itself every 100 ms on the main-thread Handler until drawing
 * stops, and onPause removes it.
 */
package com.caltevik.jed;

import android.app.Activity;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltevik.japanese.stroke.StrokeOrder;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.service.SODReader;
import com.caltevik.jed.service.StrokeOrderConverter;
import com.caltevik.jed.view.DrawView;

import java.util.ArrayList;
import java.util.List;

public class DrawDialog extends Activity {

	public static final String KANJI = "Kanji";
	
	private DrawView	drawView;
	private SeekBar		seekBar;
	private Button		playButton;
	private TextView	textView;
	private Button		nextButton;
	private Button		prevButton;
	private Handler		mHandler = new Handler();
	/**
	 * Lets the update task run one more time after drawing stops, so the final frame and the play
	 * label are refreshed once; it is reset while the view is running.
	 */
	boolean				last;
	
	private  Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			updateView();
			
			if (drawView.isRunning()) {
				last = false;
				mHandler.postDelayed(mUpdateTimeTask, 100);
			} else if (!last) {
				last = true;
				mHandler.postDelayed(mUpdateTimeTask, 100);
			}
		}
	};
		
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_dialog);
        
		// A missing extra yields the default '-', which closes the dialog.
		char kanji = getIntent().getExtras().getChar(KANJI, '-');
    	if (kanji == '-') {
    		finish();
    		return;
    	} 

    	// Only characters whose lowercase hex code has exactly four digits pass: for example
    	// U+6F22 gives "6f22" and continues, while 'a' gives "61" and closes the dialog.
    	String unicode = Integer.toHexString(kanji);
    	if (unicode.length() != 4) {
    		finish();
    		return;
    	} 
    	
    	drawView = (DrawView)findViewById(R.id.draw);
    	// The factory is set statically on the converter, so it must be installed before
    	// getKanjiPath below; each StrokeOrder wraps one Path, narrows the double coordinates to
    	// float, and get() returns that Path for the cast further down.
    	StrokeOrderConverter.setStrokeOrderFactory(new StrokeOrderConverter.StrokeOrderFactory() {
			@Override public StrokeOrder newStrokeOrder() {
				return new StrokeOrder() {
					
					Path path = new Path();
					
					@Override public void moveTo(double x, double y) {
						path.moveTo((float)x, (float)y);
					}
					
					@Override public void lineTo(double x, double y) {
						path.lineTo((float)x, (float)y);
					}
					
					@Override public Object get() {
						return path;
					}
					
					@Override public void curveTo(double x1, double y1, double x2, double y2,
							double x3, double y3) {
						path.cubicTo((float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
					}
				};
			}
		});
    	try {
    		int code = Integer.parseInt(unicode, 16);
	    	SODReader sodReader = JedService.get().getSODReader();
	    	if (sodReader == null) {
	    		finish();
	    		return;
	    	} 
	    	
	    	// A null result means the reader has no stroke data for this character.
	    	byte[] bytes = sodReader.read((char)code);
	    	if (bytes == null) {
	    		finish();
	    		return;
	    	} 
	    	
	    	List<StrokeOrder> strokeOrders = StrokeOrderConverter.getKanjiPath(bytes);
	    	List<Path> paths = new ArrayList<Path>();
	    	for(StrokeOrder strokeOrder : strokeOrders) {
	    		paths.add((Path)strokeOrder.get());
	    	}
			drawView.setPaths(paths);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
    	
    	seekBar = (SeekBar)findViewById(R.id.SeekBar);
    	// The seek bar spans all steps, while updateView clamps its progress to DrawView's getMax.
    	seekBar.setMax(drawView.getSteps());
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				updateView();
			}
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress in updateView also triggers this callback with fromUser false; the
				// check keeps those calls from feeding back into setStep.
				if (fromUser) {
					drawView.setStep(seekBar.getProgress());
					updateView();
				}
			}
		});
    	
    	playButton = (Button)findViewById(R.id.Start);
    	playButton.setOnClickListener(new Button.OnClickListener() {
			@Override public void onClick(View v) {
				// Starting posts the update loop; pausing does not remove it, because the loop
				// stops by itself after one extra round once the view is no longer running.
				if (!drawView.isRunning()) {
					drawView.start();
					mHandler.postDelayed(mUpdateTimeTask, 100);
				} else {
					drawView.pause();
				}
			}
		});
    	
    	nextButton = (Button)findViewById(R.id.Next);
    	nextButton.setOnClickListener(new Button.OnClickListener() {
			@Override public void onClick(View v) {
				drawView.next();
				updateView();
			}
		});

    	prevButton = (Button)findViewById(R.id.Prev);
    	prevButton.setOnClickListener(new Button.OnClickListener() {
			@Override public void onClick(View v) {
				drawView.previous();
				updateView();
			}
		});
    	
    	textView = (TextView)findViewById(R.id.Step);
    	
		updateView();
	}

    @Override
	protected void onPause() {
		// Stops the repeating update task so it does not keep running after the dialog leaves the
		// foreground.
		mHandler.removeCallbacks(mUpdateTimeTask);
		super.onPause();
	}

	private void updateView() {
    	int step = drawView.getStep();
		int max = drawView.getMax();
		// The shown step is clamped to the view's maximum, so the seek bar and counter never go
		// beyond it.
		if (step > max) {
			step = max;
    	}
		
    	seekBar.setProgress(step);
    	textView.setText(step+"/"+drawView.getSteps());
    	
    	// The view is redrawn after the controls are synced, on every call path: user input,
    	// buttons and the timer.
    	drawView.update();
    	
    	if (drawView.isRunning()) {
    		playButton.setText(R.string.button_pause);
    	} else {
    		playButton.setText(R.string.button_play);
    	}
    }
    
}
