/*
 * Java side of a native media player: the static block loads three native libraries, and the
 * native methods start, pause and stop playback, capture and pushing. Native code reports events
 * through postEventFromNative, which wraps each one in a Message for eventHandler. handleMessage
 * then runs on that handler's Looper, drops events once nativeContext is zero, and passes
 * download-failure codes to the LivePlayer given to the constructor.
 */
package com.dralania.liveplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralania.student.util.MyLog;

public class RTCPlayer {

	// 媒体类型定义
	public static final int kRTCMediaTypeAudio = 0x01;
	public static final int kRTCMediaTypeVideo = 0x02;

	// 消息定义
	private static final int kRTCMsgRtmpDownloadFailed = 0x111;
	/**
	 * Only kRTCMsgRtmpDownloadFailed has a case in handleMessage, so events with 0x112 or 0x113
	 * reach its default branch and are ignored.
	 */
	private static final int kRTCMsgRtmpConnectError = 0x112;
	private static final int kRTCMsgRtmpConnectSuccess = 0x113;

	private LivePlayer livePlayer = null;
	public native void create(Context context);   // RTCPlayer创建
	/**
	 * Read from Java only in handleMessage, where zero makes it discard every queued event.
	 */
	private long nativeContext;
	public native void destroy();                 // RTCPlayer销毁

	public native int playMediaStart(String url, int mediaType);
	public native void playMediaStop(int streamID);
	public native void playAudioPause(int streamID);
	public native void playAudioResume(int streamID);
	public native void playVideoPause(int streamID);
	public native void playVideoResume(int streamID);

	public native int captureAudioStart();
	public native void captureAudioStop();
	public native int captureVideoStart();
	public native void captureVideoStop();
	public native void previewCapturedAudioStart();
	public native void previewCapturedAudioStop();

	public native int pushAudioStart(String url);
	public native void pushAudioStop(int streamID);
	public native int pushVideoStart(String url);
	public native void pushVideoStop(int streamID);

	static
	{
		// Runs once when the class is initialized, before any native method is called; a library
		// that cannot be found throws UnsatisfiedLinkError here.
		System.loadLibrary("ffmpeg");
		System.loadLibrary("rtmpclient");
		System.loadLibrary("rtcplayer");
	}

	// player create
	public RTCPlayer(LivePlayer player)
	{
		// 获得LivePlayer
		livePlayer = player;
		// 创建msg处理
		createEventHandler();
	}

	private EventHandler eventHandler = null;

	private class EventHandler extends Handler {

		RTCPlayer rtcPlayer = null;

		public EventHandler(Looper looper, RTCPlayer pusher)
		{
			super(looper);
			rtcPlayer = pusher;
		}

		public void handleMessage(Message msg)
		{
			if(rtcPlayer.nativeContext == 0)
			{
				MyLog.d(getClass().getName(), "handleMessage, mediaplayer went away with unhandled events");
				return;
			}

			switch (msg.what) {
			case kRTCMsgRtmpDownloadFailed:
			{
				// arg1 holds the error value sent by native code, so what 0x111 with arg1 5 calls
				// onPlayError(5).
				if ((livePlayer != null)) {
					livePlayer.onPlayError(msg.arg1);
				}
				return;
			}
			default:
				return;
			}          
		}
	}

	private void createEventHandler()
	{
		// Events are handled on the Looper of the thread that built the player if it has one, and
		// otherwise on the main Looper; with a null handler, postEventFromNative drops every
		// event.
		Looper looper = Looper.myLooper();
		if(looper != null)
		{
			MyLog.d(getClass().getName(), "createEventHandler, Use current Thread Looper...");
			eventHandler = new EventHandler(looper, this);
		}
		else
		{
			looper = Looper.getMainLooper();
			if(looper != null)
			{
				MyLog.d(getClass().getName(), "createEventHandler, Use Main Thread Looper...");
				eventHandler = new EventHandler(looper, this);
			}
			else
			{
				MyLog.d(getClass().getName(), "createEventHandler, create mEventHandler from null");
				eventHandler = null;
			}
		}
	}

	/**
	 * Static entry for native callbacks, with the player passed as an Object; posting through the
	 * handler moves the work off the calling thread onto the handler's Looper.
	 */
	private static void postEventFromNative(Object rtcPusher_ref, int what, int arg1, int arg2)
	{
		// 日志
		MyLog.d("RTCPlayer", "postEventFromNative, what = " + what + ",arg1 = " + arg1 + ",arg2 = " + arg2);

		// 获取mediaplayer
		if(rtcPusher_ref == null) return;
		RTCPlayer mediaPlayer = (RTCPlayer) rtcPusher_ref;

		// 处理
		if((mediaPlayer != null) && (mediaPlayer.eventHandler != null))
		{
			Message msg = mediaPlayer.eventHandler.obtainMessage(what, arg1, arg2);
			mediaPlayer.eventHandler.sendMessage(msg);	
		}
	}

	public native Object getLivePlayInfo(int streamID);
	public native void playSetVideoDisplay(int streamID, Object surface);
}
