/*
 * Turns a list of chat messages into ListView rows, picking one of 29 row kinds from each
 * message's body type and from whether the current user sent it. getView asks getItemViewType for
 * the kind and inflates a left (received) or right (own) layout on first use. It caches a holder
 * in the row's tag, fills the views for that kind, and then binds the header parts shared through
 * ChatBaseHolder: nickname, avatar, send time, send state and check box. Clickable views carry
 * their MessageObj as tag, and their click and long-click listeners are the hosting activity. The
 * static IS_SHOW_CHECKED flag turns on selection mode; onTouch then toggles each message's
 * isChecked and keeps delSelectedNumber in step, and deleteSelectedItems removes the checked
 * messages from the list and the database.
 */
package com.zenvolio.core.chat.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.News;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.bean.OperateCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageBody;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.chat.util.ChatMsgTypeUtils;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.database.handler.RemarksHandler;
import com.zenvolio.core.feed.bean.FeedContentCard;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentNews;
import com.zenvolio.core.feed.bean.FeedContentRepost;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.util.FeedUtil;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.network.restful.api.request.feed.Feed;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.SpanUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.core.view.VoiceImageView;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides adapting the list, it acts as the OnTouchListener of every row while selection mode is
 * on, so a tap released anywhere on a row toggles that message's check state.
 */
public class MessageListAdapter extends BaseAdapter implements View.OnTouchListener {

	/**
	 * The caller's own list, not a copy; deleteSelectedItems removes from it in place, and
	 * getCount, getItem and getView read it by position, so the caller must notify the adapter
	 * after changing it.
	 */
	private List<MessageObj> messageObjList;
	private LayoutInflater layoutInflater;
	private SuperActivity baseActivity;
	/**
	 * Running count of checked messages; setCurrentCheckBoxStatus and onTouch raise it and onTouch
	 * lowers it, and this class never sets it back to zero.
	 */
	public int delSelectedNumber;
	/**
	 * Static, so one switch covers every instance; while true, getView shows each row's check box
	 * and makes this adapter the row's touch listener, and while false it hides the box and
	 * removes the listener.
	 */
	public static  boolean IS_SHOW_CHECKED;
	/**
	 * Read once at construction and used only to scale emoticon sizes in getView.
	 */
	private float currentDensity;

	public MessageListAdapter(SuperActivity baseActivity,List<MessageObj> messageObjList) {
		layoutInflater = LayoutInflater.from(baseActivity);
		this.messageObjList = messageObjList;
		this.baseActivity = baseActivity;
		currentDensity = DeviceUtils.getDisplayMetrics().density;
	}

	/**
	 * Every value getItemViewType can return, 0 through 28, has a case below, so holder is always
	 * assigned except for system rows and unparsed emoticons, and those two cases skip the shared
	 * header step at the end.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageObj messageObj = messageObjList.get(position);
		// ListView only hands back a convertView that was built for the same view type, so each
		// case can cast getTag to its own holder class; because received and own messages never
		// share a type, a left layout is never reused for an own message or the reverse.
		int itemViewType = getItemViewType(position);

		// Each case assigns the row's ChatBaseHolder here; a null value at the end skips the
		// nickname, avatar, time, send-state and check-box binding.
		ChatBaseHolder holder = null;

		switch (itemViewType) {
		// Text-like rows: 1 and 15 are plain text, 10 and 24 go through getChatOperateSpanned, and
		// 0 and 23 are unknown body types; all share TextHolder and the text layouts.
		case 1:
		case 15:
		case 10:
		case 24:
		case 0:
		case 23:
			TextHolder textHolder;
			if (convertView == null) {
				// The bubble side is chosen only when inflating, and a recycled row keeps the side
				// it was built with, which stays correct because of the view-type split between
				// received and own messages.
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_left_text, null);
				} else{
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_right_text, null);
				}
				textHolder = new TextHolder();
				holder = textHolder;
				// Finds the header views every bubble layout shares and tags the sending indicator
				// with "progress" plus the tempID.
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				textHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				// The holder goes into the untagged slot; the keyed tags set later for selection
				// mode use separate slots and leave it in place.
				convertView.setTag(holder);
			} else {
				textHolder = (TextHolder) convertView.getTag();
				holder = textHolder;
			}

			// Text size preference: 1, also the default when nothing is stored, means medium, 2
			// large and 3 larger; any other stored value leaves the view's current size as it is.
			int textSizeType = SharedPreferencesUtils.getInt("textsize", 1);
			switch (textSizeType) {
				case 1:
					// getDimensionPixelSize already returns pixels, so the unit is COMPLEX_UNIT_PX
					// to keep the size from being scaled a second time.
					textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
					break;
				case 2:
					textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_large));
					break;
				case 3:
					textHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							baseActivity.getResources().getDimensionPixelSize(R.dimen.new_text_size_larger));
					break;
			}

			switch (itemViewType) {
				case 1:
					// The click listener and movement method are cleared first because a recycled
					// view may still hold the click listener from a 10 or 24 row; the movement
					// method is set again after the new text.
					textHolder.tvContent.setOnClickListener(null);
					textHolder.tvContent.setMovementMethod(null);
					if (baseActivity instanceof ChatActivity) {
						textHolder.tvContent.setOnLongClickListener(baseActivity);
					}
					textHolder.tvContent.setTag(messageObj);
					// Received messages colour links with blue_link_color and own messages with
					// color_bg_link.
					textHolder.tvContent.setText(SpanUtils.getChatSpanned(messageObj.content.body.text,
							isMsgSendByOthers(messageObj) ? R.color.blue_link_color : R.color.color_bg_link));
					textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					break;
				case 10:
				case 24:
					textHolder.tvContent.setOnClickListener(null);
					textHolder.tvContent.setMovementMethod(null);
					textHolder.tvContent.setTag(messageObj);
					if (baseActivity instanceof ChatActivity) {
						textHolder.tvContent.setOnLongClickListener(baseActivity);
					}
					textHolder.tvContent.setText(SpanUtils.getChatOperateSpanned(messageObj.content.body.text,baseActivity,
							isMsgSendByOthers(messageObj) ? R.color.blue_link_color : R.color.color_bg_link));
					// In a conversation where isConversationFromOtherWord is true, the whole text
					// view sends its clicks to the activity and no link movement method is
					// installed; otherwise the links get the movement method and the view has no
					// click listener.
					if (baseActivity instanceof  ChatActivity && ((ChatActivity)baseActivity).isConversationFromOtherWord()) {
						textHolder.tvContent.setTag(messageObj);
						textHolder.tvContent.setOnClickListener(baseActivity);
					} else {
						textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					}
					break;
				case 15:
					textHolder.tvContent.setOnClickListener(null);
					textHolder.tvContent.setMovementMethod(null);
					if (baseActivity instanceof ChatActivity) {
						textHolder.tvContent.setOnLongClickListener(baseActivity);
					}
					textHolder.tvContent.setTag(messageObj);
					textHolder.tvContent.setText(SpanUtils.getChatSpanned(messageObj.content.body.text,
							isMsgSendByOthers(messageObj) ? R.color.blue_link_color : R.color.color_bg_link));
					textHolder.tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
					break;
				case 0:
				case 23:
					textHolder.tvContent.setOnClickListener(null);
					textHolder.tvContent.setMovementMethod(null);
					textHolder.tvContent.setTag(messageObj);
					if (baseActivity instanceof ChatActivity) {
						textHolder.tvContent.setOnLongClickListener(baseActivity);
					}
					// Shown for unknown body types, which getItemViewType maps to view type 0, or 23
					// when own.
					textHolder.tvContent.setText("您的版本不支持此消息类型，请尽快更新版本。");
					break;
			}
			break;
		// Picture rows: 2 received, 16 own.
		case 2:
		case 16:
			PictureHolder pictureHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_picture, null);
				} else{
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_picture, null);
				}
				pictureHolder = new PictureHolder();
				holder = pictureHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				pictureHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				pictureHolder.ivImg2 = (ImageView) convertView.findViewById(R.id.ivImg2);
				pictureHolder.uploadIvImg = (ProgressBar) convertView.findViewById(R.id.upload_ivImg);
				pictureHolder.progress_tv = (TextView) convertView.findViewById(R.id.progress_tv);
				convertView.setTag(holder);
			} else {
				pictureHolder = (PictureHolder) convertView.getTag();
				holder = pictureHolder;
			}

			// These tags are rebuilt from the tempID on every bind, so the progress views of the
			// message now shown can be found with findViewWithTag even after the row has been
			// recycled from another message.
			pictureHolder.uploadIvImg.setTag("upload" + messageObj.content.tempID);
			pictureHolder.progress_tv.setTag("progress_tv" + messageObj.content.tempID);
			// The upload overlay, made of the progress bar, its text and ivImg2, hides as soon as
			// any of upload success, failure or send success is true; a null flag counts as false,
			// so a message with all three null shows the overlay.
			if ((messageObj.content.body.isFileUploadSuccess != null && messageObj.content.body.isFileUploadSuccess)
					|| (messageObj.content.body.isShowFailureIcon != null && messageObj.content.body.isShowFailureIcon)
					|| (messageObj.content.body.isSendingSuccess != null && messageObj.content.body.isSendingSuccess)) {
				pictureHolder.uploadIvImg.setVisibility(View.GONE);
				pictureHolder.progress_tv.setVisibility(View.GONE);
				pictureHolder.ivImg2.setVisibility(View.GONE);
			} else {
				pictureHolder.uploadIvImg.setVisibility(View.VISIBLE);
				pictureHolder.progress_tv.setVisibility(View.VISIBLE);
				pictureHolder.ivImg2.setVisibility(View.VISIBLE);
			}

			int[] widthAndHeight = null;
			// Inside ChatActivity the size comes from getWxH for this tempID as a
			// "<width>x<height>" string split at the last x, for example "240x320" gives 240 and
			// 320; an empty or null string falls back to 100 dp square, and text that is not a
			// number on either side makes parseInt throw.
			if (baseActivity instanceof ChatActivity) {
				String wXh = ((ChatActivity)baseActivity).getWxH(messageObj.content.tempID);
				if (TextUtils.isEmpty(wXh)) {
					widthAndHeight = new int[2];
					widthAndHeight[0] = DeviceUtils.dip2px(100);
					widthAndHeight[1] = DeviceUtils.dip2px(100);
				} else {
					widthAndHeight = new int[2];
					widthAndHeight[0] = Integer.parseInt(wXh.substring(0, wXh.lastIndexOf("x")));
					widthAndHeight[1] = Integer.parseInt(wXh.substring(wXh.lastIndexOf("x") + 1));
				}
			} else {
				// Outside ChatActivity the size is read from the image URL through
				// getProperWidthAndHeight, which clamps it with dealCount; null, meaning no URL or
				// no size found, falls back to 100 dp square.
				widthAndHeight = getProperWidthAndHeight(baseActivity, messageObj.content.body.imageUrl);
				if (widthAndHeight == null) {
					widthAndHeight = new int[2];
					widthAndHeight[0] = DeviceUtils.dip2px(100);
					widthAndHeight[1] = DeviceUtils.dip2px(100);
				}
			}

			// The cast relies on ivImg having a FrameLayout parent in both picture layouts; the
			// same params object then sets the image size before loading.
			FrameLayout.LayoutParams fParam = (FrameLayout.LayoutParams) pictureHolder.ivImg.getLayoutParams();
			fParam.width = widthAndHeight[0];
			fParam.height =  widthAndHeight[1];
			pictureHolder.ivImg.setLayoutParams(fParam);

			// Received pictures always come from the server, resized through transformImageUrl to
			// the computed box, cached on disk and cut to the left bubble mask.
			if (isMsgSendByOthers(messageObj)) {
				Glide.with(baseActivity)
						.load(BaseUtils.transformImageUrl(messageObj.content.body.imageUrl, widthAndHeight[0], widthAndHeight[1]))
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
						.override(widthAndHeight[0], widthAndHeight[1])
						.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
						.into(pictureHolder.ivImg);
			} else {
				// Own pictures give ivImg2 the very same LayoutParams object, so the overlay has
				// the same size as the picture.
				pictureHolder.ivImg2.setLayoutParams(fParam);

				String imageUrl = messageObj.content.body.imageUrl;
				// A null URL becomes an empty string so the startsWith checks below cannot throw.
				if (imageUrl == null) {
					imageUrl = "";
				}

				// For an http URL, the local file that CommonHandler maps to that server URL is
				// used when one exists; only without one does the URL stay remote.
				if (imageUrl.startsWith("http")) {
					String localPath = CommonHandler.getLocalPathByServerUrl(messageObj.content.body.imageUrl);
					imageUrl = !TextUtils.isEmpty(localPath) ? localPath: messageObj.content.body.imageUrl;
				}

				// The remote branch passes the body's original URL to transformImageUrl and caches
				// on disk; the local branch loads the file directly without a disk cache strategy.
				if (imageUrl.startsWith("http")) {
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(messageObj.content.body.imageUrl, widthAndHeight[0], widthAndHeight[1]))
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
							.override(widthAndHeight[0], widthAndHeight[1])
							.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
							.into(pictureHolder.ivImg);
				} else {
					// CenterCrop runs before the mask, so the local file first fills the override
					// size and is then cut to the right bubble shape.
					Glide.with(baseActivity)
							.load(new File(imageUrl))
							.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
							.override(widthAndHeight[0], widthAndHeight[1])
							.bitmapTransform(
									new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
									new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
							.into(pictureHolder.ivImg);
				}
			}
			pictureHolder.ivImg.setTag(messageObj);
			pictureHolder.ivImg2.setTag(messageObj);
			// Only ivImg opens the message on click; both images react to long click so the menu
			// works while the overlay is showing.
			if (baseActivity instanceof ChatActivity) {
				pictureHolder.ivImg.setOnClickListener(baseActivity);
				pictureHolder.ivImg.setOnLongClickListener(baseActivity);
				pictureHolder.ivImg2.setOnLongClickListener(baseActivity);
			}
			break;
		// Voice rows: 3 received, 17 own.
		case 3:
		case 17:
			VoiceHolder voiceHolder;
			if (convertView == null) {
				voiceHolder = new VoiceHolder();
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_left_voice, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_right_voice, null);
				}
				initCommonHolder(voiceHolder, convertView, messageObj.content.tempID);
				voiceHolder.tvVoiceLength = (TextView) convertView.findViewById(R.id.tvVoiceLength);
				voiceHolder.ivImg = (VoiceImageView) convertView.findViewById(R.id.voice_ivImg);
				voiceHolder.msgView =  convertView.findViewById(R.id.msg_view);
				voiceHolder.unreadIv = (ImageView) convertView.findViewById(R.id.unread_iv);
				convertView.setTag(voiceHolder);
			} else {
				voiceHolder = (VoiceHolder) convertView.getTag();
			}

			// VoiceImageView gets type 0 for a received message and 1 for an own one.
			if (isMsgSendByOthers(messageObj)) {
				voiceHolder.ivImg.setType(0);
			} else {
				voiceHolder.ivImg.setType(1);
			}

			// Only layouts with an unread_iv have the dot, hence the null check; it is hidden
			// first because the row may be recycled, shown for unread messages, and tagged
			// "unread" plus the tempID so it can be looked up by tempID.
			if (voiceHolder.unreadIv != null) {
				voiceHolder.unreadIv.setVisibility(View.GONE);
				if (messageObj.isUnRead) {
					voiceHolder.unreadIv.setVisibility(View.VISIBLE);
				}
				voiceHolder.unreadIv.setTag("unread" + messageObj.content.tempID);
			}
			// Unlike the other clickable views, the voice icon is tagged with the tempID itself
			// rather than the MessageObj; the MessageObj goes on msgView below.
			voiceHolder.ivImg.setTag(messageObj.content.tempID);
			// The length is shown as 00:ss, padding one digit with a zero: 7 gives "00:07" and 42
			// gives "00:42".
			int voicelength = messageObj.content.body.voiceLength;
			if (voicelength >= 10) {
				voiceHolder.tvVoiceLength.setText("00:" + voicelength);
			} else {
				voiceHolder.tvVoiceLength.setText("00:0" + voicelength);
			}
			voiceHolder.msgView.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				voiceHolder.msgView.setOnClickListener(baseActivity);
				voiceHolder.msgView.setOnLongClickListener(baseActivity);
			}
			holder = voiceHolder;
			break;
		// Video rows: 4 received, 18 own.
		case 4:
		case 18:
			VideoHolder videoHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_video, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_video, null);
				}
				videoHolder = new VideoHolder();
				holder = videoHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				videoHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				videoHolder.tvVideoLength = (TextView) convertView.findViewById(R.id.tvVideoLength);
				videoHolder.videoProgressBar = (ProgressBar) convertView.findViewById(R.id.video_progress_bar);
				videoHolder.cancelUpload = (ImageView) convertView.findViewById(R.id.cancel_upload);
				convertView.setTag(holder);
			} else {
				videoHolder = (VideoHolder) convertView.getTag();
				holder = videoHolder;
			}

			// The progress bar is tagged "video_progress" plus the tempID for lookup by tempID,
			// and cancelUpload carries the MessageObj so the activity's click handler knows which
			// upload to cancel.
			videoHolder.videoProgressBar.setTag("video_progress" + messageObj.content.tempID);
			videoHolder.cancelUpload.setTag(messageObj);

			// Uses the same three flags as pictures: a finished, failed or sent video shows its
			// length, while one still uploading shows the progress bar and the cancel button
			// instead.
			if ((messageObj.content.body.isFileUploadSuccess != null && messageObj.content.body.isFileUploadSuccess)
					|| (messageObj.content.body.isShowFailureIcon != null && messageObj.content.body.isShowFailureIcon)
					|| (messageObj.content.body.isSendingSuccess != null && messageObj.content.body.isSendingSuccess)) {
				videoHolder.videoProgressBar.setVisibility(View.GONE);
				videoHolder.cancelUpload.setVisibility(View.GONE);
                videoHolder.tvVideoLength.setVisibility(View.VISIBLE);
			} else {
				videoHolder.videoProgressBar.setVisibility(View.VISIBLE);
				videoHolder.cancelUpload.setVisibility(View.VISIBLE);
				videoHolder.tvVideoLength.setVisibility(View.GONE);
			}

			// A fixed 176 by 107 dp thumbnail box in pixels, used as Glide's override size for
			// every video thumbnail.
			int w = DeviceUtils.dip2px(176);
			int h = DeviceUtils.dip2px(107);
			
			if (isMsgSendByOthers(messageObj)){
				Glide.with(baseActivity)
						.load(BaseUtils.transformImageUrl(messageObj.content.body.videoImageUrl, 176.0f, 107.0f))
						.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
						.override(w, h)
						.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
						.into(videoHolder.ivImg);
			} else{
				// Own thumbnails prefer the local file mapped to an http URL, as pictures do; a
				// null URL skips loading altogether.
				String url = messageObj.content.body.videoImageUrl;
				if (url != null){
					if (url.startsWith("http")){
						String localPath = CommonHandler.getLocalPathByServerUrl(messageObj.content.body.videoImageUrl);
						url = (!TextUtils.isEmpty(localPath) && localPath != null)? localPath : messageObj.content.body.videoImageUrl;
					}
					if (url.startsWith("http")){
						Glide.with(baseActivity)
								.load(BaseUtils.transformImageUrl(url, w, h))
								.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
								.override(w, h)
								.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
								.into(videoHolder.ivImg);
					} else{
						Glide.with(baseActivity)
								.load(new File(url))
								.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
								.override(w, h)
								.bitmapTransform(
										new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
										new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
								.into(videoHolder.ivImg);
					}
				}
			}

			videoHolder.ivImg.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				videoHolder.ivImg.setOnClickListener(baseActivity);
				videoHolder.ivImg.setOnLongClickListener(baseActivity);
				videoHolder.cancelUpload.setOnClickListener(baseActivity);
			}

			// A null length is shown as zero instead of failing on unboxing.
			int videoLength = messageObj.content.body.videoLength == null ? 0 : messageObj.content.body.videoLength;
			videoHolder.tvVideoLength.setText(CommonDateUtils.getMediaTimeByMilliseconds(videoLength));
			break;
		// Location rows: 5 received, 19 own.
		case 5:
		case 19:
			LocationHolder locationHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_left_location, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_right_location, null);
				}
				locationHolder = new LocationHolder();
				holder = locationHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				locationHolder.ivImg = (ImageView) convertView.findViewById(R.id.ivImg);
				locationHolder.ivLocationLogo = (ImageView) convertView.findViewById(R.id.ivLocationLogo);
				locationHolder.tvLocationDeail = (TextView) convertView.findViewById(R.id.tvLocationDetail);
				convertView.setTag(holder);
			} else {
				locationHolder = (LocationHolder) convertView.getTag();
				holder = locationHolder;
			}

			locationHolder.ivImg.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				locationHolder.ivImg.setOnClickListener(baseActivity);
				locationHolder.ivImg.setOnLongClickListener(baseActivity);
			}

			// The 200 by 150 dp box in pixels, sent in the map request's size parameter.
			int width = DeviceUtils.dip2px(200);
			int height = DeviceUtils.dip2px(150);
			
			// Without a location the map image and the address text are not touched.
			if (messageObj.content.body.location != null){
				// The static map request carries longitude first, then latitude, a zoom of 17 and
				// the pixel size as width*height; for example, if the box works out to 600 by 450
				// px the parameter reads size=600*450.
				String url = "http://restapi.amap.com/v3/staticmap?location="
						+ messageObj.content.body.location.longitude
						+ "," + messageObj.content.body.location.latitude
						+ "&zoom=17"
						+ "&size=" + width + "*" + height
						+ "&key=" + "YOUR_AMAP_KEY";

				if (!isMsgSendByOthers(messageObj)){
					Glide.with(baseActivity)
							.load(url)
							.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.skin_chat_to_n))
							.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_right_mask))
							.into(locationHolder.ivImg);
				} else {
					Glide.with(baseActivity)
							.load(url)
							.placeholder(ContextCompat.getDrawable(baseActivity, R.drawable.chat_list_left))
							.bitmapTransform(new MaskTransformation(baseActivity, R.drawable.chat_list_left_mask))
							.into(locationHolder.ivImg);
				}

				locationHolder.tvLocationDeail.setText(messageObj.content.body.location.address);
			}
			break;
		// Contact card rows: 6 received, 20 own.
		case 6:
		case 20:
			CardHolder cardHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card, null);
				}
				cardHolder = new CardHolder();
				holder = cardHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				cardHolder.ivCardAvatar = (CircleImageView) convertView.findViewById(R.id.ivCardAvatar);
				cardHolder.tvCardName = (TextView) convertView.findViewById(R.id.tvCardName);
				cardHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_user_label);
				cardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				cardHolder = (CardHolder) convertView.getTag();
				holder = cardHolder;
			}

			cardHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				cardHolder.layoutContentBody.setOnClickListener(baseActivity);
				cardHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			// Gender 1 gets the user_man badge; every other value, 0 included, gets user_woman.
			if (messageObj.content.body.userGender == 1){
				cardHolder.ivCardAvatar.setDrawableRightBottomResource(R.drawable.user_man);
			} else{
				cardHolder.ivCardAvatar.setDrawableRightBottomResource(R.drawable.user_woman);
			}

			// The avatar is requested at the normal avatar size and cut to a circle.
			Glide.with(baseActivity)
					.load(BaseUtils.transformImageUrl(messageObj.content.body.userAvatar,
							baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal),
							baseActivity.getResources().getDimensionPixelSize(R.dimen.avatar_size_normal)))
					.placeholder(R.drawable.placeholder_avatar144)
					.bitmapTransform(new CircleCropTransformation(baseActivity))
					.into(cardHolder.ivCardAvatar);

			cardHolder.tvCardName.setText(messageObj.content.body.userNickname);

			// An empty label hides the label view, so a recycled row cannot keep the previous
			// card's label.
			if (TextUtils.isEmpty(messageObj.content.body.userLabel)) {
				cardHolder.tvLabel.setVisibility(View.GONE);
			} else {
				cardHolder.tvLabel.setVisibility(View.VISIBLE);
				cardHolder.tvLabel.setText(messageObj.content.body.userLabel);
			}

			break;
		// Shared feed rows: 7 received, 21 own.
		case 7:
		case 21:
			FeedShareHolder feedShareHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_feed, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_feed, null);
				}
				feedShareHolder = new FeedShareHolder();
				holder = feedShareHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				feedShareHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				feedShareHolder.ivSenderAvatar = (ImageView) convertView.findViewById(R.id.ivSenderAvatar);
				feedShareHolder.tvSenderName = (TextView) convertView.findViewById(R.id.ivSenderName);
				feedShareHolder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				feedShareHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				feedShareHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				feedShareHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				feedShareHolder = (FeedShareHolder) convertView.getTag();
				holder = feedShareHolder;
			}

			feedShareHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				feedShareHolder.layoutContentBody.setOnClickListener(baseActivity);
				feedShareHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			// feedString is already a Feed object; its getFeedContent is parsed with Gson into a
			// different content class for each feed type below.
			Feed feed = messageObj.content.body.feedString;

			String url = "";
			String content = "";

			// Picks a preview image URL and a title per feed type: 1 gives text only, 2 the first
			// image, 3 the video cover, 5 a repost, 6 and 7 the news image, and 8 the card image.
			// Other types leave both empty, and empty text in types 2 through 8 falls back to a
			// fixed share phrase.
			switch (feed.getFeedType()){
				case 1:
					FeedContentText feedContentText = MyGsonUtils.gson.fromJson(feed.getFeedContent(),FeedContentText.class);
					content = feedContentText.getText();
					break;
				case 2:
					FeedContentImage feedContentImage = MyGsonUtils.gson.fromJson(feed.getFeedContent(),FeedContentImage.class);
					url = feedContentImage.getImages()[0];
					content = feedContentImage.getText();
					if (TextUtils.isEmpty(content)){
						content = "分享了一个动态";
					}
					break;
				case 3:
					FeedContentVideo feedContentVideo = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentVideo.class);
					url = feedContentVideo.getVideoImage();
					content = feedContentVideo.getText();
					if (TextUtils.isEmpty(content)){
						content = "分享了一个动态";
					}
					break;
				case 5:
					FeedContentRepost feedContentRepost = MyGsonUtils.gson.fromJson(feed.getFeedContent(),FeedContentRepost.class);
					Feed rfeed = feedContentRepost.getFeed();
					// For a repost, the first entry FeedUtil gives for the inner feed is the
					// image; when it is empty, the outer feed's sender image is used instead.
					String[] contents = FeedUtil.getFeedContent(rfeed);

					if (TextUtils.isEmpty(contents[0])){
						url = feed.getSenderImg();
					} else{
						url = contents[0];
					}

					if (TextUtils.isEmpty(feedContentRepost.getText())){
						content = "分享了一个动态";
					} else{
						content = feedContentRepost.getText();
					}
					break;
				case 6:
				case 7:
					FeedContentNews feedContentNews = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentNews.class);
					url = feedContentNews.getNewsImage();
					if (TextUtils.isEmpty(feedContentNews.getText())){
						content = "分享了一个动态";
					} else{
						content = feedContentNews.getText();
					}
					break;
				case 8:
					FeedContentCard feedContentCard = MyGsonUtils.gson.fromJson(feed.getFeedContent(), FeedContentCard.class);
					url = feedContentCard.getImage();
					if (TextUtils.isEmpty(feedContentCard.getText())){
						content = "分享了一个动态";
					} else{
						content = feedContentCard.getText();
					}
					break;
			}

			// The title's top margin is 12 dp when the preview image is shown above it and 26 dp
			// when it is hidden; the bottom margin stays at 8 dp, and the cast relies on a
			// LinearLayout parent.
			LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams)feedShareHolder.tvTitle.getLayoutParams();
			if (!TextUtils.isEmpty(url)){
				llParam.setMargins(0, DeviceUtils.dip2px(12), 0, DeviceUtils.dip2px(8));
				feedShareHolder.ivImage.setVisibility(View.VISIBLE);
				// A URL not starting with http is taken as a local file path; remote URLs request
				// a 320 by 118 version through transformImageUrl.
				if (!url.startsWith("http")){
					Glide.with(baseActivity)
							.load(new File(url))
							.placeholder(R.drawable.placeholder_picture)
							.centerCrop()
							.into(feedShareHolder.ivImage);
				} else {
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(url, 320.0f, 118.0f))
							.placeholder(R.drawable.placeholder_picture)
							.centerCrop()
							.into(feedShareHolder.ivImage);
				}
			} else{
				llParam.setMargins(0, DeviceUtils.dip2px(26), 0, DeviceUtils.dip2px(8));
				feedShareHolder.ivImage.setVisibility(View.GONE);
			}
			content = SpanUtils.removeOperateTagsWithLink(content);

			String prefix = "";
			SpannableString spannableString = new SpannableString(prefix+ content);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(baseActivity.getResources().getColor(R.color.blue_link_color));
			spannableString.setSpan( colorSpan, 0, prefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			feedShareHolder.tvTitle.setText(spannableString);
			// The sender's name and a small circular avatar, requested at 30.67 through
			// transformImageUrl, complete the card.
			feedShareHolder.tvSenderName.setText(feed.getSenderName());
			Glide.with(baseActivity)
					.load(BaseUtils.transformImageUrl(feed.getSenderImg(), 30.67f, 30.67f))
					.placeholder(R.drawable.placeholder_avatar96)
					.bitmapTransform(new CircleCropTransformation(baseActivity))
					.into(feedShareHolder.ivSenderAvatar);

			break;
		// Operate card rows: 11 received, 25 own.
		case 11:
		case 25:
			OperateCardHolder operateCardHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_left_operatecard, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_right_operatecard, null);
				}
				operateCardHolder = new OperateCardHolder();
				holder = operateCardHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				operateCardHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				operateCardHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				operateCardHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
				operateCardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				operateCardHolder = (OperateCardHolder) convertView.getTag();
				holder = operateCardHolder;
			}

			OperateCard operateCard = messageObj.content.body.operateCardString;

			operateCardHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				operateCardHolder.layoutContentBody.setOnClickListener(baseActivity);
				operateCardHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			operateCardHolder.tvTitle.setText(operateCard.getTitle());

			// An empty description hides its view, so a recycled row does not show the previous
			// card's text.
			if (!TextUtils.isEmpty(operateCard.getDesc())){
				operateCardHolder.tvDesc.setVisibility(View.VISIBLE);
				operateCardHolder.tvDesc.setText(operateCard.getDesc());
			} else {
				operateCardHolder.tvDesc.setVisibility(View.GONE);
			}

			// The image loads only when a URL exists; it is requested at 220 by 118,
			// center-cropped, then cut to the left or right goods mask by sender.
			if (!TextUtils.isEmpty(operateCard.getImgUrl())){
				if (isMsgSendByOthers(messageObj)) {
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(operateCard.getImgUrl(), 220.0f, 118.0f))
							.placeholder(R.drawable.chat_list_black_goods_grey_left)
							.bitmapTransform(
									new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
									new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
							.into(operateCardHolder.ivImage);
				} else{
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(operateCard.getImgUrl(), 220.0f, 118.0f))
							.placeholder(R.drawable.chat_list_black_goods_gray_right)
							.bitmapTransform(
									new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
									new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
							.into(operateCardHolder.ivImage);
				}
			}
			break;
		// System row, type 9 for both senders, so it has no left or right layout.
		case 9:
			// This holder is not a ChatBaseHolder, and holder stays null, so the shared header
			// code at the end does not run for system rows.
			SystemBaseHolder systemHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.chat_list_item_system, null);
				systemHolder = new SystemBaseHolder();
				systemHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
				systemHolder.tvSystemText = (TextView) convertView.findViewById(R.id.tvSystemText);
				systemHolder.viewHasNewMsg =  convertView.findViewById(R.id.llBelowIsNewMsg);
				convertView.setTag(systemHolder);
			} else{
				systemHolder = (SystemBaseHolder) convertView.getTag();
			}

			// A body time equal to -1604 switches the row to the llBelowIsNewMsg view in place of
			// the system text; any other time shows the text.
			if (messageObj.content.body.time == -1604L){
				systemHolder.tvSystemText.setVisibility(View.GONE);
				systemHolder.viewHasNewMsg.setVisibility(View.VISIBLE);
			} else {
				systemHolder.tvSystemText.setVisibility(View.VISIBLE);
				systemHolder.viewHasNewMsg.setVisibility(View.GONE);

				systemHolder.tvSystemText.setText(messageObj.content.body.text);
			}

			// The time is shown only when isShowSendTime is true, and a body time of 0 falls back
			// to the MessageObj's date; system rows format it with getChatTime, not the formatter
			// used for the other rows.
			if (messageObj.content.body.isShowSendTime != null && messageObj.content.body.isShowSendTime){
				systemHolder.tvSendTime.setVisibility(View.VISIBLE);
				long contenttime = messageObj.content.body.time;
				if (messageObj.content.body.time == 0) {
					contenttime = messageObj.date;
				}
				systemHolder.tvSendTime.setText(CommonDateUtils
						.getChatTime(contenttime));
			} else{
				systemHolder.tvSendTime.setVisibility(View.GONE);
			}
			break;
		// Shared article rows, 8 received and 22 own, reuse OperateCardHolder and the operate card
		// layouts with News data.
		case 8:
		case 22:
			OperateCardHolder operateCardShareHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_left_operatecard, null);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.chat_list_item_right_operatecard, null);
				}
				operateCardShareHolder = new OperateCardHolder();
				holder = operateCardShareHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				operateCardShareHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				operateCardShareHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				operateCardShareHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
				operateCardShareHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				operateCardShareHolder = (OperateCardHolder) convertView.getTag();
				holder = operateCardShareHolder;
			}

			News news = messageObj.content.body.articleString;

			operateCardShareHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				operateCardShareHolder.layoutContentBody.setOnClickListener(baseActivity);
				operateCardShareHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			// A missing thumbnail is set to an empty string on the News object itself, so the
			// message keeps that value after this bind.
			if (TextUtils.isEmpty(news.getArticle_thumbnail())) {
				news.setArticle_thumbnail("");
			}

			operateCardShareHolder.tvTitle.setText(news.getArticle_title());

			if (!TextUtils.isEmpty(news.getArticle_desc())){
				operateCardShareHolder.tvDesc.setVisibility(View.VISIBLE);
				operateCardShareHolder.tvDesc.setText(news.getArticle_desc());
			} else {
				operateCardShareHolder.tvDesc.setVisibility(View.GONE);
			}


			if (!TextUtils.isEmpty(news.getArticle_thumbnail())) {
				if (isMsgSendByOthers(messageObj)) {
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(news.getArticle_thumbnail(), 220.0f, 118.0f))
							.placeholder(R.drawable.chat_list_black_goods_grey_left)
							.bitmapTransform(
									new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
									new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
							.into(  operateCardShareHolder.ivImage);
				} else{
					Glide.with(baseActivity)
							.load(BaseUtils.transformImageUrl(news.getArticle_thumbnail(), 220.0f, 118.0f))
							.placeholder(R.drawable.chat_list_black_goods_gray_right)
							.bitmapTransform(
									new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
									new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
							.into(  operateCardShareHolder.ivImage);
				}

			} else {
				// Without a thumbnail the image shows a fixed information icon for the sender's
				// side instead of loading anything.
				if (isMsgSendByOthers(messageObj)) {
					operateCardShareHolder.ivImage.setImageResource(R.drawable.skin_chat_from_information);
				} else {
					operateCardShareHolder.ivImage.setImageResource(R.drawable.skin_chat_to_information);
				}
			}
			break;
		// Common card rows: 12 received, 26 own, except cards that getItemViewType sends to the
		// goods rows.
		case 12:
		case 26:
			NewsHolder newsHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_news, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_news, null);
				}
				newsHolder = new NewsHolder();
				holder = newsHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				newsHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				newsHolder.tvText = (TextView) convertView.findViewById(R.id.tvText);
				newsHolder.tvType = (TextView) convertView.findViewById(R.id.tv);
				newsHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				newsHolder = (NewsHolder) convertView.getTag();
				holder = newsHolder;
			}

			CommonCard common = messageObj.content.body.cardString;

			newsHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				newsHolder.layoutContentBody.setOnClickListener(baseActivity);
				newsHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			// Normalises a missing card image to an empty string on the card object itself, as the
			// article rows do.
			if (TextUtils.isEmpty(common.getCardImage())) {
				common.setCardImage("");
			}

			// The placeholder depends on the card type: 3 uses the video icon, 31 the club icon,
			// and any other type the photo icon.
			Drawable placeholderDrawable = null;
			if (common.getCardType() == 3){
				placeholderDrawable = baseActivity.getResources().getDrawable(R.drawable.skin_list_icon_video);
			} else if(common.getCardType() == 31){
				placeholderDrawable = baseActivity.getResources().getDrawable(R.drawable.placeholder_club_icon);
			} else{
				placeholderDrawable = baseActivity.getResources().getDrawable(R.drawable.chat_menu_photo_pressed);
			}

			Glide.with(baseActivity)
					.load(BaseUtils.transformImageUrl(common.getCardImage(),
							baseActivity.getResources().getDimensionPixelSize(
								R.dimen.avatar_size_normal),
							baseActivity.getResources().getDimensionPixelSize(
								R.dimen.avatar_size_normal)))
					.placeholder(placeholderDrawable)
					.bitmapTransform(new CircleCropTransformation(baseActivity))
					.into(newsHolder.ivImage);

			newsHolder.tvText.setText(common.getCardTitle());

			// The type label starts as the low-version notice and changes only when a known case
			// matches. For card type 0, the aid in cardClick's JSON picks the label; a missing aid
			// reads as 0 and malformed JSON is logged, and both keep the notice. For other card
			// types, 4 and 9, 3, 11, 10 and 31 have labels.
			String text = "你的版本过低，请升级版本";
			if (common.getCardType() == 0){
				try {
                    int aid = new JSONObject( common.getCardClick()).optInt("aid");
                    // Card type 0 with aid 26 never reaches this switch, because getItemViewType
                    // turns such cards into goods rows.
                    switch (aid){
                        case 45:
                            text = "金融产品";
                            break;
                        case 59:
                            text = "营地";
                            break;
                        case 64:
                            text = "运营";
                            break;
                        case 37:
							text = "资讯";
                            break;
                        case 2:
                            text = "链接";
                            break;
                        case 36:
                            text = "链接";
                            break;
                        case 62:
                            text = "赛事";
                            break;
                        case 39:
                            text = "配套";
                            break;
                        case 41:
                            text = "视频直播";
                            break;
                        case 75:
                            text = "路书";
                            break;
                        case 57:
                            text = "足迹";
                            break;
                        case 68:
                            text = "LIVE";
                            break;
                        case 38:
                            text = "民宿";
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			} else{
				switch (common.getCardType()) {
					case 4:
					case 9:
						text = baseActivity.getString(R.string.company_event_name);
						break;
					case 3:
						text = "视频直播";
						break;
					case 11:
						text = baseActivity.getString(R.string.company_note_name);
						break;
					case 10:
						text = baseActivity.getString(R.string.company_meet_name);
						break;
					case 31:
						text= "圈子";
						break;
				}
			}
			newsHolder.tvType.setText(text);
			break;
		// Goods card rows: 13 received, 27 own, chosen by getItemViewType for type 12 cards with
		// card type 0 and aid 26.
		case 13:
		case 27:
			GoodsCardHolder goodsCardHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_card_goods, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_card_goods, null);
				}
				goodsCardHolder = new GoodsCardHolder();
				holder = goodsCardHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				goodsCardHolder.goodsImage = (ImageView) convertView.findViewById(R.id.ivImage);
				goodsCardHolder.goodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
				goodsCardHolder.goodsPrice = (TextView) convertView.findViewById(R.id.tvGoodsPrice);
				goodsCardHolder.goodsRealPrice =  (TextView) convertView.findViewById(R.id.tvGoodsRealPrice);
				goodsCardHolder.goodsRecommend = (TextView) convertView.findViewById(R.id.tvGoodsRecommend);
				goodsCardHolder.goodsLikeList = (FrameLayout) convertView.findViewById(R.id.llLikeList);
				goodsCardHolder.goodsLikeNumber = (TextView) convertView.findViewById(R.id.tvLikeNumber);
				goodsCardHolder.recommedDivider = convertView.findViewById(R.id.viewGoodsRecommendDivider);
				goodsCardHolder.layoutContentBody = convertView.findViewById(R.id.layoutContentBody);
				convertView.setTag(holder);
			} else {
				goodsCardHolder = (GoodsCardHolder) convertView.getTag();
				holder = goodsCardHolder;
			}

			CommonCard goodsCard = messageObj.content.body.cardString;

			goodsCardHolder.layoutContentBody.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				goodsCardHolder.layoutContentBody.setOnClickListener(baseActivity);
				goodsCardHolder.layoutContentBody.setOnLongClickListener(baseActivity);
			}

			// The goods image is requested at 220 by 237, center-cropped, then cut to the left or
			// right goods mask by sender.
			if (isMsgSendByOthers(messageObj)) {
				Glide.with(baseActivity)
						.load(BaseUtils.transformImageUrl(goodsCard.getCardImage(),220.0f, 237.0f))
						.placeholder(R.drawable.chat_list_black_goods_grey_left)
						.bitmapTransform(
								new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
								new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_left))
						.into(goodsCardHolder.goodsImage);
			} else {
				Glide.with(baseActivity)
						.load(BaseUtils.transformImageUrl(goodsCard.getCardImage(),220.0f, 237.0f))
						.placeholder(R.drawable.chat_list_black_goods_gray_right)
						.bitmapTransform(
								new CenterCrop(Glide.get(baseActivity).getBitmapPool()),
								new MaskTransformation(baseActivity, R.drawable.chat_list_black_goods_right))
						.into(goodsCardHolder.goodsImage);
			}


			// The card's title is the goods name and its description fills the price view.
			goodsCardHolder.goodsName.setText(goodsCard.getCardTitle());
			goodsCardHolder.goodsPrice.setText(goodsCard.getCardDescr());

			 // The click action's p field holds JSON with goodsPrice, goodsRecommend,
			 // goodsLikeNumber and goodsLikeUserList. Any failure, such as malformed JSON or a
			 // null action, is caught and logged, and the views after the failing step are not
			 // updated on this bind.
			 try {
				OperateAction operateAction = MyGsonUtils.gson.fromJson(goodsCard.getCardClick(),OperateAction.class);
				JSONObject paramObj = new JSONObject(operateAction.getP());

				// goodsPrice is shown with a yuan sign and struck through, so "199" becomes "¥
				// 199"; setFlags replaces every paint flag, which is why dither and anti-alias are
				// set again along with strike-through.
				if (!TextUtils.isEmpty(paramObj.optString("goodsPrice"))){
					goodsCardHolder.goodsRealPrice.setText("¥ "+ paramObj.optString("goodsPrice"));
					goodsCardHolder.goodsRealPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
				} else {
					goodsCardHolder.goodsRealPrice.setText("");
				}

				if (!TextUtils.isEmpty(paramObj.optString("goodsRecommend"))){
					goodsCardHolder.goodsRecommend.setVisibility(View.VISIBLE);
					goodsCardHolder.recommedDivider.setVisibility(View.VISIBLE);
					// A recommendation shows its divider and a bold prefix through Html.fromHtml;
					// without one, both views hide.
					goodsCardHolder.goodsRecommend.setText(Html.fromHtml("<b>"+"推荐语："+"</b>"+paramObj.optString("goodsRecommend")));
				} else{
					goodsCardHolder.goodsRecommend.setVisibility(View.GONE);
					goodsCardHolder.recommedDivider.setVisibility(View.GONE);
				}

				// optInt yields 0 when the count is missing, which shows as "0".
				goodsCardHolder.goodsLikeNumber.setText(paramObj.optInt("goodsLikeNumber")+"");

				// Draws at most four overlapping liker avatars; a missing or empty array just
				// clears the area.
				showLikeList(goodsCardHolder.goodsLikeList, paramObj.optJSONArray("goodsLikeUserList"));
			} catch (Exception ex){
				ex.printStackTrace();
			}

			break;
		// Emoticon rows: 14 received, 28 own.
		case 14:
		case 28:
			EmoticonHolder emoticonHolder;
			if (convertView == null) {
				if (isMsgSendByOthers(messageObj)) {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_left_emoticon, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.chat_list_item_right_emoticon, null);
				}
				emoticonHolder = new EmoticonHolder();
				holder = emoticonHolder;
				initCommonHolder(holder, convertView, messageObj.content.tempID);
				emoticonHolder.ivEmoticon = (ImageView) convertView.findViewById(R.id.ivEmoticon);
				convertView.setTag(holder);
			} else {
				emoticonHolder = (EmoticonHolder) convertView.getTag();
				holder = emoticonHolder;
			}

			emoticonHolder.ivEmoticon.setTag(messageObj);
			if (baseActivity instanceof ChatActivity) {
				emoticonHolder.ivEmoticon.setOnClickListener(baseActivity);
				emoticonHolder.ivEmoticon.setOnLongClickListener(baseActivity);
			}

			// An emoticon message whose body was not recognized is parsed again. Escaped quotes
			// are unescaped and the surrounding quote characters are stripped from a copy. The whole
			// body is then replaced, so later binds of this message skip this step; a body that
			// does not parse is kept as it came.
			if (messageObj.content.body.emoticon == null && messageObj.content.body.unknownTypeBody != null) {// 未识别的消息体重新按MessageBody解析
				String unknownTypeBody = messageObj.content.body.unknownTypeBody.replace(
						"\\\"", "\"");
				unknownTypeBody = unknownTypeBody
						.substring(1,
								unknownTypeBody.length() - 1);
				try {
					messageObj.content.body = MyGsonUtils.gson.fromJson(
							unknownTypeBody, MessageBody.class);
					messageObj.content.body.isSendingSuccess = true;
					messageObj.content.body.isFileUploadSuccess = true;
					messageObj.content.body.isShowFailureIcon = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A local copy of the emoticon is used when EmoticonUtils finds one; otherwise the URL
			// is built from the package id, id and type.
			if (messageObj.content.body.emoticon != null){
				String localPath = EmoticonUtils.getLocalPath(baseActivity, 
						messageObj.content.body.emoticon.getPkgid(), messageObj.content.body.emoticon.getId(),
						messageObj.content.body.emoticon.getType());

				String fileUrl = TextUtils.isEmpty(localPath)? EmoticonUtils.getEmoticonUrl(
						messageObj.content.body.emoticon.getPkgid(),
						messageObj.content.body.emoticon.getId(),
						messageObj.content.body.emoticon.getType()) :  localPath;

				// Stored sizes are scaled by density/3, so they act as pixels at density 3, and
				// the +0.5 rounds to the nearest pixel: a 240-wide emoticon on a density-2 screen
				// gets (int)(240 * 2 / 3 + 0.5) = 160 px.
				float rate = currentDensity/3;
				ViewGroup.LayoutParams layoutParams = emoticonHolder.ivEmoticon.getLayoutParams();
				layoutParams.width = (int)(messageObj.content.body.emoticon.getWidth() * rate + 0.5f);
				layoutParams.height = (int)(messageObj.content.body.emoticon.getHeight() * rate + 0.5f);
				emoticonHolder.ivEmoticon.setLayoutParams(layoutParams);

				EmoticonUtils.loadEmoticonView(fileUrl, emoticonHolder.ivEmoticon,
						layoutParams.width, layoutParams.height,
						messageObj.content.body.emoticon.getType(), baseActivity);
			} else {
				// Without an emoticon, even after parsing again, holder is cleared, so the header,
				// send state and check box are not bound for this row.
				holder = null;
			}
			break;
		}

		// The shared part for every non-system row with a holder: nickname and label in scopes 2
		// and 3, avatar, send time, send state, and the selection check box.
		if (getItemViewType(position) != 9) {
			if (holder != null) {
				// Nickname and label are bound only for received messages in scope 2 or 3; a
				// remark stored by the current role for the sender's roleID is shown in place of
				// the sender's own nick_name.
				if (isMsgSendByOthers(messageObj)
						&& (messageObj.scope == 2 || messageObj.scope == 3)) {
					if (holder.tvNickName != null) {
						holder.tvNickName.setVisibility(View.VISIBLE);
						String nickName = RemarksHandler.getRemark(BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId(),
								1, messageObj.content.sender.roleID + "");
						if (TextUtils.isEmpty(nickName)) {
							holder.tvNickName.setText(messageObj.content.sender.nick_name);
						} else {
							holder.tvNickName.setText(nickName);
						}
					}

					// A non-empty label is shown; otherwise the label is hidden and cleared so a
					// recycled row shows no stale text.
					if (holder.tvSenderLable != null && !TextUtils.isEmpty(messageObj.content.sender.label)){
						holder.tvSenderLable.setVisibility(View.VISIBLE);
						holder.tvSenderLable.setText(messageObj.content.sender.label);
					} else if (holder.tvSenderLable != null){
						holder.tvSenderLable.setVisibility(View.GONE);
						holder.tvSenderLable.setText("");
					}
				}

				if (holder.ivAvatar != null) {
					String iconUrl = null;
					if (baseActivity instanceof ChatActivity && messageObj.content.tempID == ((ChatActivity)baseActivity).getTempId()) {
						iconUrl = BaseUtils.transformImageUrl(messageObj.content.sender.avatar, baseActivity.getResources()
								.getDimensionPixelSize(R.dimen.avatar_size_chat), baseActivity.getResources()
								.getDimensionPixelSize(R.dimen.avatar_size_chat));
					} else {
						iconUrl = BaseUtils.transformImageUrl(messageObj.content.sender.avatar, baseActivity.getResources()
								.getDimensionPixelSize(R.dimen.avatar_size_chat), baseActivity.getResources()
								.getDimensionPixelSize(R.dimen.avatar_size_chat));
					}

					// A sender uid of 1000 gets the local system icon tinted blue instead of a
					// loaded avatar; mutate is called before tinting so the tint stays on this
					// copy and is not applied to the drawable other users of the resource get.
					if (messageObj.content.sender.uid == 1000L) {
						Drawable drawable = ContextCompat.getDrawable(baseActivity, R.drawable.icon_system).mutate();
						Drawable wrapDrawable = DrawableCompat.wrap(drawable);
						DrawableCompat.setTint(wrapDrawable.mutate(), baseActivity.getResources().getColor(R.color.blue));
						holder.ivAvatar.setImageDrawable(wrapDrawable);
						
					} else {
						Glide.with(baseActivity)
								.load(iconUrl)
								.placeholder(R.drawable.placeholder_avatar128)
								.bitmapTransform(new CircleCropTransformation(baseActivity))
								.into(holder.ivAvatar);
					}

					holder.ivAvatar.setTag(messageObj);
					// The avatar opens on click except when isConversationFromOtherWord is true,
					// and a long click is added only in scope 2 or 3 for a sender whose roleID is
					// not the current role.
					if (baseActivity instanceof ChatActivity) {
						if (!((ChatActivity)baseActivity).isConversationFromOtherWord()) {
							holder.ivAvatar.setOnClickListener(baseActivity);
						}
						if ((messageObj.scope == 2 || messageObj.scope == 3)
								&& messageObj.content.sender.roleID != BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId()) {
							holder.ivAvatar.setTag(messageObj);
							holder.ivAvatar.setOnLongClickListener(baseActivity);
						}
					}
				}

				// Same rule as system rows, a body time of 0 falls back to the MessageObj's date,
				// but formatted with getChatTimeByMillisecondsOfFeedAction.
				if (messageObj.content.body.isShowSendTime != null && messageObj.content.body.isShowSendTime) {
					holder.tvSendTime.setVisibility(View.VISIBLE);
					long contenttime = messageObj.content.body.time;
					if (messageObj.content.body.time == 0) {
						contenttime = messageObj.date;
					}
					holder.tvSendTime.setText(CommonDateUtils
							.getChatTimeByMillisecondsOfFeedAction(contenttime));
				} else {
					holder.tvSendTime.setVisibility(View.GONE);
				}

				// Both state icons are hidden first because the row may be recycled. Until a send
				// is confirmed, the failure icon shows if flagged and is clickable in
				// ChatActivity; otherwise the sending indicator shows, except for body types 2 and
				// 4, whose upload progress views take its place.
				holder.ivShowFailureIcon.setVisibility(View.GONE);
				holder.ivIsSuccessSend.setVisibility(View.GONE);
				if (messageObj.content.body.isSendingSuccess == null || !messageObj.content.body.isSendingSuccess) {
					if (messageObj.content.body.isShowFailureIcon != null && messageObj.content.body.isShowFailureIcon) {
						holder.ivShowFailureIcon.setVisibility(View.VISIBLE);
						if (baseActivity instanceof ChatActivity) {
							holder.ivShowFailureIcon.setTag(messageObj);
							holder.ivShowFailureIcon.setOnClickListener(baseActivity);
						}
					} else if (messageObj.content.body.type != 2 && messageObj.content.body.type != 4) {
						holder.ivIsSuccessSend.setVisibility(View.VISIBLE);
					}
				}
			}

			// Only layouts with an ivCheck take part in selection mode.
			if (holder != null && holder.ivCheck != null) {
				if (IS_SHOW_CHECKED) {
					holder.ivCheck.setVisibility(View.VISIBLE);
					if(messageObj.content.body.isChecked != null && messageObj.content.body.isChecked){
						holder.ivCheck.setImageResource(R.drawable.check_box_checked);
						// Keyed tags carry the row's state to onTouch: R.color.red holds 1 for
						// checked and 0 for unchecked, and R.color.black holds the MessageObj; the
						// resource ids only serve as unique tag keys. A null isChecked is stored
						// as false here.
						convertView.setTag(R.color.red,1);
					}else{
						messageObj.content.body.isChecked = false;
						holder.ivCheck.setImageResource(R.drawable.check_box_unchecked);
						convertView.setTag(R.color.red,0);
					}
					convertView.setTag(R.color.black,messageObj);
					// While selection mode is on, this adapter becomes the row's touch listener;
					// when it is off the listener is removed, so a recycled row stops toggling.
					convertView.setOnTouchListener(this);
				} else {
					holder.ivCheck.setVisibility(View.GONE);
					convertView.setOnTouchListener(null);
				}
			}
		}

		return convertView;
	}

	/**
	 * The position doubles as the id, so ids shift when messages are removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MessageObj messageObj = messageObjList.get(position);
		return getItemViewType(messageObj);
	}

	/**
	 * Received messages use the body type as their view type, and own messages use type + 14. For
	 * example, a picture (type 2) is 2 when received and 16 when own. Unknown types map to 0 when
	 * received and to 23, the slot type 9 leaves free, when own; type 9 maps to 9 on both sides. Every result must stay within 0..28, the range given by
	 * getViewTypeCount.
	 */
	private int getItemViewType(MessageObj messageObj) {
		// -1 marks the type as not yet decided; if it is still -1 after the special cases, the
		// side-based mapping in the block below applies.
		int viewType = -1;
		if (ChatMsgTypeUtils.isUnknownChatType(messageObj.content.body.type)) {
			viewType = isMsgSendByOthers(messageObj) ? 0 : 23;
		} else if (messageObj.content.body.type == 9) {
			viewType = 9;
		}

		// Type 12 cards whose card type is 0 and whose click JSON has aid 26 become goods rows, 13
		// or 27. cardClick is parsed with Gson on every call, and a null action from empty input
		// would throw on getAid.
		if (messageObj.content.body.type == 12) {
			if (messageObj.content.body.cardString.getCardType() == 0) {
				OperateAction action = MyGsonUtils.gson.fromJson(messageObj.content.body.cardString.getCardClick(), OperateAction.class);
				if (action.getAid() == 26){
					viewType = isMsgSendByOthers(messageObj) ? 13 : 27;
				}
			}
		}

		if (viewType == -1) {
			if (isMsgSendByOthers(messageObj)) {
				viewType = messageObj.content.body.type;
			} else {
				viewType = messageObj.content.body.type + 14;
			}
		}
		return viewType;
	}

	/**
	 * Compares the sender's uid with the current user's id, so every other uid, the system uid
	 * 1000 included, counts as received.
	 */
	private boolean isMsgSendByOthers(MessageObj msgObj) {
		return BaseApplication.getCurrentUserId() != msgObj.content.sender.uid;
	}

	/**
	 * 29 types, 0 through 28: received rows use 0 through 14, own rows use type + 14, which is 15
	 * through 28, and 23 is free for own unknown types because type 9 never takes the + 14.
	 */
	@Override
	public int getViewTypeCount() {
		return 29;
	}

	@Override
	public int getCount() {
		return messageObjList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageObjList.get(position);
	}

	/**
	 * The Iterator's remove lets checked messages leave the list while it is being walked, where
	 * list.remove would throw ConcurrentModificationException. Each removed message is also
	 * deleted from the database by role, cid, tempID and current role id. The caller must refresh
	 * the view and reset delSelectedNumber.
	 */
	public void deleteSelectedItems(){
		Iterator<MessageObj> it = messageObjList.iterator();
		while (it.hasNext()){
			MessageObj obj = it.next();
			if (obj.content.body.isChecked != null && obj.content.body.isChecked) {
				it.remove();
				MessageHandler.deleteMessageObjById(obj.myRoleId, obj.content.cid, obj.content.tempID, BaseApplication.getCurrentUserRole(baseActivity.getBindIid()).getId());
			}
		}
	}

	/**
	 * Checks only messages whose tempID equals the given one and unchecks all others, adding one
	 * to delSelectedNumber for each match without first resetting it.
	 */
	public void setCurrentCheckBoxStatus(MessageObj currentObj){
		for (MessageObj obj : messageObjList){
			if (obj.content.tempID == currentObj.content.tempID){
				delSelectedNumber++;
				obj.content.body.isChecked = true;
			} else{
				obj.content.body.isChecked = false;
			}

		}
	}

	/**
	 * Acts only on ACTION_UP and returns true for every event, so the row's own onTouchEvent, and
	 * with it any click handling of the row itself, never runs in selection mode.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The state comes from the keyed tags set in getView; the unboxing cast needs the
			// R.color.red tag, which getView always sets before installing this listener. The flip
			// updates the message, the counter and the ivCheck icon together.
			int status = (int) v.getTag(R.color.red);
			MessageObj obj = (MessageObj) v.getTag(R.color.black);
			if(status ==1){
				v.setTag(R.color.red,0);
				obj.content.body.isChecked = false;
				delSelectedNumber--;
				((ImageView)v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.check_box_unchecked);
			}else{
				v.setTag(R.color.red,1);
				obj.content.body.isChecked = true;
				delSelectedNumber++;
				((ImageView)v.findViewById(R.id.ivCheck)).setImageResource(R.drawable.check_box_checked);
			}
			v.setTag(R.color.black,obj);
		}
		return true;
	}

	/**
	 * Views a bubble layout may share, filled by initCommonHolder. nickname, label, avatar and
	 * check box are null-checked before use, but tvSendTime, ivIsSuccessSend and ivShowFailureIcon
	 * are not, so every bubble layout must contain those three ids.
	 */
	static class ChatBaseHolder {
		public TextView tvNickName;// 昵称
		public ImageView ivAvatar;// 头像
		public TextView tvSendTime;// 发送时间
		public TextView tvSenderLable; // 发送者标签
		public View ivIsSuccessSend;// 发送中标识
		public View ivShowFailureIcon;// 发送失败按钮
		public ImageView ivCheck;

		public ChatBaseHolder(){

		}
	}

	static class TextHolder extends ChatBaseHolder {
		public TextView tvContent;
	}
	
	static class FeedShareHolder extends ChatBaseHolder{
		public ImageView ivImage;
		public ImageView ivSenderAvatar;
		public TextView tvType;
		public TextView tvTitle,tvContent;
		public TextView tvSenderName;
		public View layoutContentBody;
	}

	static class OperateCardHolder extends ChatBaseHolder{
		public ImageView ivImage;
		public TextView tvTitle;
		public TextView tvDesc;
		public View layoutContentBody;
	}
	
	static class NewsHolder extends ChatBaseHolder{
		public ImageView ivImage;
		public TextView tvText;
		public TextView tvType;
		public View layoutContentBody;
	}


	static class GoodsCardHolder extends ChatBaseHolder{
		public ImageView goodsImage;
		public TextView goodsName;
		public TextView goodsPrice;
		public TextView goodsRealPrice;
		public TextView goodsRecommend;
		public FrameLayout goodsLikeList;
		public TextView goodsLikeNumber;
		public View recommedDivider;
		public View layoutContentBody;
	}

	static class CardHolder extends ChatBaseHolder{
		public View layoutContentBody;
		public CircleImageView ivCardAvatar;
		public TextView tvCardName;
		public TextView tvLabel;
	}

	static class LocationHolder extends ChatBaseHolder{
		public ImageView ivImg;
		public ImageView ivLocationLogo;
		public TextView tvLocationDeail;
	}

	static class VideoHolder extends ChatBaseHolder{
		public ImageView ivImg;
		public TextView tvVideoLength;
		public ProgressBar videoProgressBar;
		public ImageView cancelUpload;
	}

	/**
	 * ivImg shows the picture; ivImg2 is the overlay image shown with the progress bar and its
	 * text while an own picture is pending.
	 */
	static class PictureHolder extends ChatBaseHolder{
		public ImageView ivImg,ivImg2;
		public ProgressBar uploadIvImg;
		public TextView progress_tv;
	}

	static class VoiceHolder extends ChatBaseHolder{
		public VoiceImageView ivImg;
		public TextView tvVoiceLength;
		public View msgView;
		public ImageView unreadIv;
	}
	
	static class EmoticonHolder extends ChatBaseHolder{
		public ImageView ivEmoticon;
	}

	/**
	 * Stands apart from ChatBaseHolder, so system rows have none of the shared header views.
	 */
	static class  SystemBaseHolder {
		public TextView tvSystemText;
		public TextView tvSendTime;
		public View viewHasNewMsg;
	}

	/**
	 * The sending indicator is tagged at once, so any layout passed here must contain
	 * ivIsSuccessSend or this throws.
	 */
	private void initCommonHolder(ChatBaseHolder holder, View convertView, long tempId) {
		holder.ivIsSuccessSend = convertView.findViewById(R.id.ivIsSuccessSend);
		holder.ivIsSuccessSend.setTag("progress" +tempId);
		holder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
		holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
		holder.tvSendTime = (TextView) convertView.findViewById(R.id.tvSendTime);
		holder.tvSenderLable = (TextView) convertView.findViewById(R.id.tvSenderLable);
		holder.ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
		holder.ivShowFailureIcon = convertView.findViewById(R.id.ivShowFailureIcon);
	}

	/**
	 * Each avatar is one imageSize to the right of the previous minus spaceSize, so neighbours
	 * overlap by spaceSize. With three likers, imageSize 75 px and spaceSize 15 px, layoutWidth is
	 * 30 and the loop gives i=2: 150 - 30 = 120, i=1: 75 + 15 - 30 = 60, i=0: 0 + 30 - 30 = 0, so
	 * left margins are 0, 60 and 120. Views are added from the last index down, so the first liker
	 * is drawn on top.
	 */
	private void showLikeList(FrameLayout goodsLikeList, JSONArray likeArray) {
		// Cleared first so a recycled row never keeps the previous card's avatars.
		goodsLikeList.removeAllViews();

		if (likeArray == null || likeArray.length() <= 0) {
			return;
		}

		// At most four avatars are drawn, whatever the array length.
		int size = likeArray.length() > 4 ? 4 : likeArray.length();

		int imageSize = DeviceUtils.dip2px(25);
		int spaceSize = baseActivity.getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing);
		int layoutWidth = spaceSize * (size - 1);
		int leftSpace = 0;

		for (int i = size - 1; i >= 0; i--) {
			JSONObject jsonObject = likeArray.optJSONObject(i);

			int totalSpace = imageSize * i;

			CircleImageView img = new CircleImageView(baseActivity);
			img.setBorderColor(baseActivity.getResources().getColor(R.color.white));
			img.setBorderWidth(DeviceUtils.dip2px(2.33f));
			// Added to the FrameLayout before its params are read: addView without params gives
			// the child generated FrameLayout.LayoutParams, which makes the cast below valid.
			goodsLikeList.addView(img);

			FrameLayout.LayoutParams flP = (FrameLayout.LayoutParams) img.getLayoutParams();
			flP.width = imageSize;
			flP.height = imageSize;
			flP.gravity = Gravity.CENTER_VERTICAL;

			if (i != size - 1) {
				leftSpace += spaceSize;
				totalSpace += leftSpace;
			}

			flP.leftMargin = totalSpace - layoutWidth;
			img.setLayoutParams(flP);

			String imgUrl = jsonObject.optString("img_path");

			imgUrl = BaseUtils.transformImageUrl(imgUrl, 22.67f, 22.67f);
			Glide.with(baseActivity)
					.load(imgUrl)
					.placeholder(R.drawable.placeholder_avatar96)
					.bitmapTransform(new CircleCropTransformation(baseActivity))
					.into(img);
		}
	}

	/**
	 * Returns null for a null URL or when BaseUtils finds no size in the path; otherwise the size
	 * goes through dealCount.
	 */
	public static int[] getProperWidthAndHeight(Activity activity, String imgUrl) {
		if (imgUrl == null) {
			return null;
		}
		int[] widthAndHeight = BaseUtils.getWidthHeightFromPath(imgUrl);
		if (widthAndHeight == null) {
			return null;
		}
		return dealCount(activity, widthAndHeight[0], widthAndHeight[1]);
	}

	/**
	 * Clamps an image's width to between 80 dp and two fifths of the first value from
	 * getDeviceInfo, keeping the aspect ratio, then limits the height to at least 50 dp and at
	 * most 4000 px. When the height is clamped the ratio is no longer kept. Widths already inside
	 * the range keep their original width and height.
	 */
	private static int[] dealCount(Activity baseActivity, int width, int height){
		int[] deviceSize = DeviceUtils.getDeviceInfo(baseActivity);
		int maxX = deviceSize[0];
		// Integer math, so a first value of 1080 gives 1080 * 2 / 5 = 432.
		maxX = maxX * 2 / 5;
		int MIN = DeviceUtils.dip2px(80);

		int[] wxh = new int[2];
		// Float division: a height of 0 makes the ratio infinite, and 0 by 0 makes it NaN.
		// Dividing by either and casting to int yields 0, which the 50 dp floor below then raises.
		float WdH = (float)width / height;

		// Too wide shrinks to maxX at the same ratio: with maxX 432, a 1000 by 500 image has ratio
		// 2.0 and becomes 432 by 216. Too narrow grows to MIN the same way: if MIN is 240, a 100
		// by 100 image becomes 240 by 240.
		if (width > maxX) {
			wxh[0] = maxX;
			wxh[1] = (int)(maxX / WdH);
		} else if (width < MIN) {
			wxh[0] = MIN;
			wxh[1] = (int)(MIN / WdH);
		} else {
			wxh[0] = width;
			wxh[1] = height;
		}

		int MIN_HEIGHT = DeviceUtils.dip2px(50);
		if (wxh[1] < MIN_HEIGHT) {
			wxh[1] = MIN_HEIGHT;
		}

		// This cap is in raw pixels, not dp, unlike the other limits.
		final int MAX_HEIGHT = 4000;
		if (wxh[1] > MAX_HEIGHT) {
			wxh[1] = MAX_HEIGHT;
		}

		return wxh;
	}

}
