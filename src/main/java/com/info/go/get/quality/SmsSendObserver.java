package com.info.go.get.quality;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

/**
 * Watches the SMS store for a message sent to one number after start(). Once such a message
 * appears (type sent or outbox, address matching, date not before the start), the listener gets
 * onSmsSendEvent(true, pos); when timeoutMs passes first it gets onSmsSendEvent(false, pos). Either
 * way it reports once, on the main thread, and then unregisters itself.
 */
public class SmsSendObserver extends ContentObserver {

	public interface SmsSendListener {
		void onSmsSendEvent(boolean sent, int pos);
	}

	private static final String TAG = "SmsSendObserver";
	private static final Uri SMS_URI = Uri.parse("content://sms");
	// Values of the "type" column (Telephony.TextBasedSmsColumns).
	private static final int MESSAGE_TYPE_SENT = 2;
	private static final int MESSAGE_TYPE_OUTBOX = 4;
	private static final String COLUMN_ADDRESS = "address";
	private static final String COLUMN_DATE = "date";
	private static final String COLUMN_TYPE = "type";

	private final Context context;
	private final String number;
	private final long timeoutMs;
	private final int pos;
	private final SmsSendListener listener;
	private final Handler handler;
	private long startTime;
	private boolean finished = false;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "no message to " + number + " within " + timeoutMs + " ms");
			report(false);
		}
	};

	public SmsSendObserver(Context context, String number, long timeoutMs, int pos, SmsSendListener listener) {
		this(new Handler(Looper.getMainLooper()), context, number, timeoutMs, pos, listener);
	}

	private SmsSendObserver(Handler handler, Context context, String number, long timeoutMs, int pos, SmsSendListener listener) {
		super(handler);
		this.handler = handler;
		this.context = context.getApplicationContext();
		this.number = number;
		this.timeoutMs = timeoutMs;
		this.pos = pos;
		this.listener = listener;
	}

	/**
	 * Starts watching and the timer. Messages dated before this call do not count.
	 */
	public void start() {
		startTime = System.currentTimeMillis();
		context.getContentResolver().registerContentObserver(SMS_URI, true, this);
		handler.postDelayed(timeout, timeoutMs);
	}

	@Override
	public void onChange(boolean selfChange) {
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (!finished && isMessageSent()) {
			report(true);
		}
	}

	/**
	 * Looks for a sent or outgoing message dated from the start on whose address is the watched
	 * number (compared as phone numbers, so formatting differences do not matter).
	 */
	private boolean isMessageSent() {
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			cursor = resolver.query(SMS_URI,
					new String[]{COLUMN_ADDRESS, COLUMN_DATE, COLUMN_TYPE},
					COLUMN_TYPE + " IN (?, ?) AND " + COLUMN_DATE + " >= ?",
					new String[]{String.valueOf(MESSAGE_TYPE_SENT), String.valueOf(MESSAGE_TYPE_OUTBOX), String.valueOf(startTime)},
					COLUMN_DATE + " DESC");
			if (cursor == null) {
				return false;
			}
			int addressIndex = cursor.getColumnIndex(COLUMN_ADDRESS);
			int dateIndex = cursor.getColumnIndex(COLUMN_DATE);
			int typeIndex = cursor.getColumnIndex(COLUMN_TYPE);
			while (cursor.moveToNext()) {
				String address = cursor.getString(addressIndex);
				long date = cursor.getLong(dateIndex);
				int type = cursor.getInt(typeIndex);
				if ((type == MESSAGE_TYPE_SENT || type == MESSAGE_TYPE_OUTBOX) && date >= startTime
						&& address != null && PhoneNumberUtils.compare(address, number)) {
					return true;
				}
			}
		} catch (Exception e) {
			// e.g. no READ_SMS permission: keep waiting for the timeout.
			Log.e(TAG, "Problem in reading sms: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	private void report(boolean sent) {
		if (finished) {
			return;
		}
		finished = true;
		handler.removeCallbacks(timeout);
		context.getContentResolver().unregisterContentObserver(this);
		if (listener != null) {
			listener.onSmsSendEvent(sent, pos);
		}
	}
}
