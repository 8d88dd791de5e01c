/*
 * A full-screen focusable popup over a translucent dark background that runs speech recognition
 * while open. showAtLocation starts a recognition session and dismiss cancels it, so a closed
 * popup stops listening. Events arrive with JSON params read in onAsrEvent: a final result with
 * words closes the popup and passes the words on, and a finish with an error shows a retry prompt
 * and listens again after a second.
 */
package com.renvanix.plate.userdefineview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.renvanix.plate.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice search popup: while shown it listens through Baidu's speech recognition ("asr") and hands
 * the recognised words to Onclicks.seccess; "手动输入" closes it for typing instead (shoudong).
 */
public class VoicePopupWondow extends PopupWindow {

	public interface Onclicks {
		void shoudong();

		void seccess(String name);
	}

	/**
	 * May be null; each callback is checked first.
	 */
	private Onclicks onclicks;
	private final TextView voice_text;
	private final EventManager asr;

	public VoicePopupWondow(Activity activity) {
		super(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.voice_popupwindow, null);
		voice_text = (TextView) view.findViewById(R.id.voice_text);
		view.findViewById(R.id.voice_manual).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing first cancels recognition before the caller turns to typed input.
				dismiss();
				if (onclicks != null)
					onclicks.shoudong();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// One recognizer per popup, with its listener registered once here.
		asr = EventManagerFactory.create(activity, "asr");
		asr.registerListener(new EventListener() {
			@Override
			public void onEvent(String name, String params, byte[] data, int offset, int length) {
				onAsrEvent(name, params);
			}
		});
	}

	public void setOnclicks(Onclicks onclicks) {
		this.onclicks = onclicks;
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		voice_text.setText("请说出您要搜索的内容");
		// Each show resets the prompt and starts a fresh session with empty parameters.
		asr.send("asr.start", "{}", null, 0, 0);
	}

	@Override
	public void dismiss() {
		// Cancel is sent before closing, for every close that goes through this method.
		asr.send("asr.cancel", "{}", null, 0, 0);
		super.dismiss();
	}

	private void onAsrEvent(String name, String params) {
		JSONObject result;
		try {
			// Null params count as an empty object, and events whose params do not parse are
			// ignored.
			result = new JSONObject(params == null ? "{}" : params);
		} catch (JSONException e) {
			return;
		}
		if ("asr.partial".equals(name) && "final_result".equals(result.optString("result_type"))) {
			String words = result.optString("best_result");
			// isShowing keeps a late result from being delivered after close; the popup closes
			// before seccess runs.
			if (!TextUtils.isEmpty(words) && isShowing()) {
				dismiss();
				if (onclicks != null)
					onclicks.seccess(words);
			}
		} else if ("asr.finish".equals(name) && result.optInt("error") != 0) {
			// optInt gives 0 when there is no error field, so a normal finish is ignored.
			voice_text.setText("没有听清，请再说一次");
			// Listening starts again after a pause, so an error that comes at once does not loop.
			voice_text.postDelayed(new Runnable() {
				@Override
				public void run() {
					// If the popup was closed during the pause, listening does not restart.
					if (isShowing())
						asr.send("asr.start", "{}", null, 0, 0);
				}
			}, 1000);
		}
	}
}
