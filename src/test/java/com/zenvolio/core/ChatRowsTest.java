/*
 * Robolectric tests that save messages of conversation 7 under role 100 through the ChatTestBase
 * helpers, then build single rows with the adapter's getView and assert on their texts,
 * visibility, drawables, reflected private fields and the model Glide was asked to load. The first
 * row() call opens the chat screen, so each test saves its messages before asking for a row. Tests
 * that need intent extras, or an activity beforehand, call open themselves. Rows are fetched again
 * after each change, such as a preference edit or a reopened screen, so the assertions see a row
 * built after that change.
 */
package com.zenvolio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zenvolio.core.chat.bean.MessageObj;
import com.zenvolio.core.database.DatabaseHelper;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.view.TextViewFixTouchConsume;
import com.zenvolio.emojilibrary.util.EmoticonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** One test a job of ../shared/JOBS.md (1 to 17): rows drawn by the chat screen's adapter. */
public class ChatRowsTest extends ChatTestBase {

	@Test
	public void listsTheConversationOldestFirst() {
		// msg numbers this message first (date 1); raising its date to 50 puts it behind the next
		// message, dated 2, so the expected order shows the rows follow the date and not the order
		// of saving.
		MessageObj later = msg(OTHER, "type:1,text:second");
		later.date = 50;
		MessageHandler.saveMessageObj(100, later);
		save(ME, "type:1,text:first");
		// Same role but conversation 8, and below a message saved under role 101: neither belongs
		// to the open screen, which is why the count stays 2.
		MessageObj otherChat = msg(OTHER, "type:1,text:x");
		otherChat.content.cid = 8;
		MessageHandler.saveMessageObj(100, otherChat);
		MessageHandler.saveMessageObj(101, msg(OTHER, "type:1,text:y"));
		assertEquals("first", text(row(0), R.id.tv_chatcontent));
		assertEquals("second", text(row(1), R.id.tv_chatcontent));
		assertEquals(2, adapter().getCount());
	}

	@Test
	public void textLinksAreColouredClickableAndSizedByPreference() {
		save(OTHER, "type:1,text:'see http://localhost/a'");
		save(ME, "type:1,text:'see http://localhost/b'");
		// Row 0 is received and row 1 is the user's own, so the link colour is expected to differ
		// by side.
		int[] colours = {R.color.blue_link_color, R.color.color_bg_link};
		for (int i = 0; i < 2; i++) {
			TextView content = row(i).findViewById(R.id.tv_chatcontent);
			assertEquals(activity.getColor(colours[i]), linkColour(content));
			assertTrue(content.getMovementMethod() instanceof TextViewFixTouchConsume.LocalLinkMovementMethod);
		}
		TextView content = row(0).findViewById(R.id.tv_chatcontent);
		((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
		assertEquals("http://localhost/a", shadowOf(activity).getNextStartedActivity().getDataString());
		int[] sizes = {R.dimen.new_text_size_medium, R.dimen.new_text_size_large, R.dimen.new_text_size_larger};
		// Preference values 1 to 3 are expected to pick the medium, large and larger text sizes;
		// the row is rebuilt after each commit so the built row can reflect the new value.
		for (int i = 0; i < 3; i++) {
			PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("textsize", i + 1).commit();
			content = row(0).findViewById(R.id.tv_chatcontent);
			assertEquals(activity.getResources().getDimensionPixelSize(sizes[i]), content.getTextSize(), 0);
		}
	}

	/**
	 * Asserts the text holds exactly one clickable span and lets that span style a fresh
	 * TextPaint, returning the colour it would draw with.
	 */
	private static int linkColour(TextView view) {
		ClickableSpan[] links = ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		TextPaint paint = new TextPaint();
		links[0].updateDrawState(paint);
		return paint.getColor();
	}

	@Test
	public void operateTagsBecomeLinksOrTheBubbleGoesToTheActivity() {
		// Type 10 text carries an HTML anchor: the tags must vanish from the shown text while the
		// anchor text becomes one link in the received link colour.
		save(OTHER, "type:10,text:'join <a href=\"http://localhost/e\">the walk</a>'");
		TextView content = row(0).findViewById(R.id.tv_chatcontent);
		assertEquals("join the walk", content.getText().toString());
		assertEquals(activity.getColor(R.color.blue_link_color), linkColour(content));
		assertFalse(content.hasOnClickListeners());
		// Reopening with fromOtherWord replaces the screen, and the expected result is a click
		// listener on the bubble itself with no link movement method.
		open(new Intent().putExtra("fromOtherWord", true));
		content = row(0).findViewById(R.id.tv_chatcontent);
		assertTrue(content.hasOnClickListeners());
		assertNull(content.getMovementMethod());
	}

	@Test
	public void unknownTypesAskForAnUpdate() {
		// Type 99 is not a known message type, so the row is expected to show the fixed prompt
		// asking for an update.
		save(OTHER, "type:99");
		assertEquals("您的版本不支持此消息类型，请尽快更新版本。", text(row(0), R.id.tv_chatcontent));
	}

	@Test
	public void picturesAreSizedFromTheirUrlAndOwnOnesLoadTheLocalCopy() throws Exception {
		// A real 30×20 PNG is written to app storage and recorded in the common table as the local
		// copy of the server URL, so the own picture can be loaded from disk.
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(local)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DatabaseHelper.getDatabase().execSQL("INSERT INTO common VALUES (?, ?)",
				new Object[] {"http://localhost/p_300x200.jpg", local.getPath()});
		// The URL carries 300x200; at 320 px and density 1 the width is capped at 128 and the
		// height scaled to 128 × 200 / 300 = 85.33, giving 85.
		save(ME, "type:2,imageUrl:'http://localhost/p_300x200.jpg'");
		save(OTHER, "type:2,imageUrl:'http://localhost/q.jpg',isSendingSuccess:true");
		View own = row(0);
		ImageView image = own.findViewById(R.id.ivImg);
		assertTrue(shown(own, R.id.upload_ivImg) && shown(own, R.id.ivImg2));
		assertEquals(128, image.getLayoutParams().width);
		assertEquals(85, image.getLayoutParams().height);
		assertEquals(local, model(image));
		// The placeholder cross-fades into the masked local copy once Glide has loaded it.
		for (int i = 0; i < 100 && !(image.getDrawable() instanceof TransitionDrawable); i++) {
			// Glide finishes its load off the main thread, so each round sleeps 50 ms and then
			// runs queued main-looper work; after 100 rounds, about 5 s, the loop stops and the
			// next assertion decides.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
		// The received URL has no _WxH size, so the test expects a width of 100 and no upload
		// overlay.
		View received = row(1);
		assertFalse(shown(received, R.id.upload_ivImg));
		assertEquals(100, received.findViewById(R.id.ivImg).getLayoutParams().width);
	}

	@Test
	public void voiceRowsShowLengthUnreadMarkerAndSide() throws Exception {
		// Only this voice message is flagged unread, so the unread marker must show on row 0
		// alone.
		MessageObj unread = msg(OTHER, "type:3,voiceLength:7");
		unread.isUnRead = true;
		MessageHandler.saveMessageObj(100, unread);
		save(OTHER, "type:3,voiceLength:8");
		save(ME, "type:3,voiceLength:42");
		View first = row(0);
		assertEquals("00:07", text(first, R.id.tvVoiceLength));
		assertTrue(shown(first, R.id.unread_iv));
		// The voice image view keeps a private type field, read by reflection: 0 on received rows,
		// 1 on own rows.
		assertEquals(0, field(first.findViewById(R.id.voice_ivImg), "type"));
		assertFalse(shown(row(1), R.id.unread_iv));
		View own = row(2);
		assertEquals("00:42", text(own, R.id.tvVoiceLength));
		assertEquals(1, field(own.findViewById(R.id.voice_ivImg), "type"));
	}

	@Test
	public void videosShowUploadProgressOrTheirLength() {
		// The first video has no isSendingSuccess: an unsent own video shows progress and a cancel
		// button instead of its length, while the sent one shows 65000 ms as 01:05.
		save(ME, "type:4,videoLength:65000");
		save(ME, "type:4,videoLength:65000,isSendingSuccess:true");
		View uploading = row(0);
		assertTrue(shown(uploading, R.id.video_progress_bar) && shown(uploading, R.id.cancel_upload));
		assertFalse(shown(uploading, R.id.tvVideoLength));
		View sent = row(1);
		assertFalse(shown(sent, R.id.video_progress_bar) || shown(sent, R.id.cancel_upload));
		assertEquals("01:05", text(sent, R.id.tvVideoLength));
	}

	@Test
	public void locationsShowTheAddressAndRequestTheStaticMap() throws Exception {
		save(OTHER, "type:5,location:{longitude:120.1,latitude:30.2,address:'西湖'}");
		// The screen is opened before pausing because Glide.with needs the activity; with requests
		// paused the map URL is still expected as the view's model without being fetched.
		open(new Intent());
		Glide.with(activity).pauseRequests(); // the map's host is not on this machine
		View row = row(0);
		assertEquals("西湖", text(row, R.id.tvLocationDetail));
		// The static-map URL is expected to put longitude before latitude, with zoom 17.
		assertTrue(((String) model(row.findViewById(R.id.ivImg))).contains("staticmap?location=120.1,30.2&zoom=17"));
	}

	@Test
	public void userCardsShowNameLabelAndGenderBadge() throws Exception {
		// Gender 1 is expected to give the user_man badge and gender 2 user_woman; the second card
		// has no label, so its label view must be hidden.
		save(OTHER, "type:6,userNickname:'老周',userLabel:'摄影',userGender:1");
		save(OTHER, "type:6,userNickname:'小王',userGender:2");
		View man = row(0);
		assertEquals("老周", text(man, R.id.tvCardName));
		assertEquals("摄影", text(man, R.id.tv_user_label));
		// badge is a private field of the avatar view, so it is read by reflection and traced back
		// to its resource id.
		assertEquals(R.drawable.user_man, resId((Drawable) field(man.findViewById(R.id.ivCardAvatar), "badge")));
		View woman = row(1);
		assertFalse(shown(woman, R.id.tv_user_label));
		assertEquals(R.drawable.user_woman, resId((Drawable) field(woman.findViewById(R.id.ivCardAvatar), "badge")));
	}

	@Test
	public void feedSharesTakeTitleAndImageByFeedType() throws Exception {
		// feedContent is a JSON string nested inside lenient JSON inside a Java literal, hence the
		// layered quotes and backslashes; feedType 2 carries images, so the image is shown with
		// the fixed share title and the sender name.
		save(OTHER, "type:7,feedString:{feedType:2,feedContent:'{images:[\"http://localhost/f.jpg\"]}',senderName:'阿杰'}");
		// feedType 1 text with an anchor: the title is the text with its tags removed, and there
		// is no image.
		save(OTHER, "type:7,feedString:{feedType:1,feedContent:'{text:\"hi <a href=\\\\\"x\\\\\">all</a>\"}'}");
		// feedType 5 wraps an inner feedType 3 feed: the title comes from the outer text and the
		// image from the inner videoImage, with a query string appended after it.
		save(OTHER, "type:7,feedString:{feedType:5,feedContent:\"{feed:{feedType:3,feedContent:'{videoImage:\\\\'http://localhost/v.jpg\\\\'}'},text:'look'}\"}");
		View image = row(0);
		assertEquals("分享了一个动态", text(image, R.id.tvTitle));
		assertEquals("阿杰", text(image, R.id.ivSenderName));
		assertTrue(shown(image, R.id.ivImage));
		View plain = row(1);
		assertEquals("hi all", text(plain, R.id.tvTitle));
		assertFalse(shown(plain, R.id.ivImage));
		View repost = row(2);
		assertEquals("look", text(repost, R.id.tvTitle));
		assertTrue(((String) model(repost.findViewById(R.id.ivImage))).startsWith("http://localhost/v.jpg?"));
	}

	@Test
	public void operateCardsHideAnEmptyDescription() {
		// The second card has no desc, so its description view must be hidden.
		save(OTHER, "type:11,operateCardString:{title:'春季营',desc:'报名中'}");
		save(OTHER, "type:11,operateCardString:{title:'秋季营'}");
		assertEquals("春季营", text(row(0), R.id.tvTitle));
		assertEquals("报名中", text(row(0), R.id.tvDesc));
		assertFalse(shown(row(1), R.id.tvDesc));
	}

	@Test
	public void articleSharesHideAnEmptyDescriptionAndShowAnIconWithoutThumbnail() {
		// Neither article has a thumbnail, so the image view is expected to show the information
		// icon of its side; only the own one lacks a description, which hides it.
		save(OTHER, "type:8,articleString:{article_title:'新闻',article_desc:'摘要'}");
		save(ME, "type:8,articleString:{article_title:'快讯'}");
		View received = row(0);
		assertEquals("新闻", text(received, R.id.tvTitle));
		assertTrue(shown(received, R.id.tvDesc));
		assertEquals(R.drawable.skin_chat_from_information, resId(((ImageView) received.findViewById(R.id.ivImage)).getDrawable()));
		View own = row(1);
		assertFalse(shown(own, R.id.tvDesc));
		assertEquals(R.drawable.skin_chat_to_information, resId(((ImageView) own.findViewById(R.id.ivImage)).getDrawable()));
	}

	@Test
	public void commonCardsTakePlaceholderAndLabelFromTheirType() {
		// Each card type is expected to bring its own label and placeholder; type 0 with aid 45
		// gets a label of its own, unlike aid 26 which selects the goods layout, and type 4 takes
		// its label from a string resource.
		save(OTHER, "type:12,cardString:{cardType:3,cardTitle:'直播'}");
		save(OTHER, "type:12,cardString:{cardType:0,cardClick:'{aid:45}'}");
		save(OTHER, "type:12,cardString:{cardType:31}");
		save(OTHER, "type:12,cardString:{cardType:4}");
		assertEquals("直播", text(row(0), R.id.tvText));
		String[] labels = {"视频直播", "金融产品", "圈子", activity.getString(R.string.company_event_name)};
		int[] placeholders = {R.drawable.skin_list_icon_video, R.drawable.chat_menu_photo_pressed, R.drawable.placeholder_club_icon,
				R.drawable.chat_menu_photo_pressed};
		for (int i = 0; i < 4; i++) {
			View row = row(i);
			assertEquals(labels[i], text(row, R.id.tv));
			assertEquals(placeholders[i], resId(((ImageView) row.findViewById(R.id.ivImage)).getDrawable()));
		}
	}

	@Test
	public void goodsCardsShowPricesRecommendationAndAtMostFourLikes() {
		// aid 26 selects the goods layout; p is JSON nested as a string in cardClick, which is
		// itself a string in cardString, so it is quoted twice.
		save(OTHER, "type:12,cardString:{cardType:0,cardTitle:'跑鞋',cardDescr:'¥ 99',cardClick:\"{aid:26,"
				+ "p:'{goodsPrice:199,goodsRecommend:好用,goodsLikeNumber:5,goodsLikeUserList:[{},{},{},{},{}]}'}\"}");
		save(OTHER, "type:12,cardString:{cardType:0,cardClick:\"{aid:26,p:'{}'}\"}");
		View goods = row(0);
		assertEquals("跑鞋", text(goods, R.id.tvGoodsName));
		assertEquals("¥ 99", text(goods, R.id.tvGoodsPrice));
		assertEquals("¥ 199", text(goods, R.id.tvGoodsRealPrice));
		TextView realPrice = goods.findViewById(R.id.tvGoodsRealPrice);
		// The original price, 199, is shown with a currency prefix and struck through, while
		// cardDescr is shown as given.
		assertTrue((realPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("推荐语：好用", text(goods, R.id.tvGoodsRecommend));
		assertTrue(shown(goods, R.id.viewGoodsRecommendDivider));
		assertEquals("5", text(goods, R.id.tvLikeNumber));
		// Five likers are listed but four avatars are expected in the like list, while the count
		// shows the full 5.
		assertEquals(4, ((ViewGroup) goods.findViewById(R.id.llLikeList)).getChildCount());
		View bare = row(1);
		// An empty p hides the recommendation and its divider and shows a like count of 0.
		assertFalse(shown(bare, R.id.tvGoodsRecommend) || shown(bare, R.id.viewGoodsRecommendDivider));
		assertEquals("0", text(bare, R.id.tvLikeNumber));
	}

	@Test
	public void emoticonsAreScaledAndLoadTheDownloadedFileElseTheServerUrl() throws Exception {
		// An empty file at emoticon/p1/e1.gif serves as the downloaded copy; the assertion below
		// looks at what Glide was asked to load, not at the image.
		File gif = new File(RuntimeEnvironment.getApplication().getFilesDir(), "emoticon/p1/e1.gif");
		gif.getParentFile().mkdirs();
		gif.createNewFile();
		save(OTHER, "type:14,emoticon:{pkgid:p1,id:e1,type:2,width:240,height:120}");
		save(OTHER, "type:14,emoticon:{pkgid:p1,id:e2,type:1,width:240,height:120}");
		// This body has only unknownTypeBody, holding the full body as an escaped JSON string; the
		// row is expected to parse it and size the emoticon from it.
		save(OTHER, "type:14,unknownTypeBody:'\"{type:14,emoticon:{pkgid:p1,id:e3,width:30,height:30}}\"'");
		save(OTHER, "type:14,unknownTypeBody:'\"{type:\"'");
		ImageView downloaded = row(0).findViewById(R.id.ivEmoticon);
		// The expected layout size is a third of the stated one at density 1: 240×120 becomes
		// 80×40, and below 30 becomes 10.
		assertEquals(80, downloaded.getLayoutParams().width);
		assertEquals(40, downloaded.getLayoutParams().height);
		assertEquals(gif, model(downloaded));
		// e2 has no downloaded file, so the server URL built from package, id and type is loaded.
		assertEquals(EmoticonUtils.getEmoticonUrl("p1", "e2", 1), model(row(1).findViewById(R.id.ivEmoticon)));
		assertEquals(10, row(2).findViewById(R.id.ivEmoticon).getLayoutParams().width);
		// A malformed unknownTypeBody must not make building the row fail, and the stored text
		// must stay as it was.
		row(3);
		assertEquals("\"{type:\"", ((MessageObj) adapter().getItem(3)).content.body.unknownTypeBody);
	}

	@Test
	public void systemRowsShowTextOrTheNewMessagesDividerAndTheirTime() {
		// uid 1000 posts system messages (type 9); a plain text row shows neither the new-messages
		// divider nor a send time.
		save(1000, "type:9,text:'欢迎'");
		// With this time value the row is expected to be the new-messages divider instead of text.
		save(1000, "type:9,time:-1604");
		MessageObj timed = msg(1000, "type:9,text:x,isShowSendTime:true");
		// Dating the message now lets the expected time come from getChatTime itself.
		timed.date = System.currentTimeMillis();
		MessageHandler.saveMessageObj(100, timed);
		View text = row(0);
		assertEquals("欢迎", text(text, R.id.tvSystemText));
		assertFalse(shown(text, R.id.llBelowIsNewMsg) || shown(text, R.id.tvSendTime));
		View divider = row(1);
		assertTrue(shown(divider, R.id.llBelowIsNewMsg));
		assertFalse(shown(divider, R.id.tvSystemText));
		assertEquals(CommonDateUtils.getChatTime(timed.date), text(row(2), R.id.tvSendTime));
	}

	@Test
	public void rowHeadersShowSenderAvatarTimeAndSendingState() {
		// The remark row is keyed by role 100 and the value 200, which is the roleID msg gives uid
		// 20 (20 × 10); the test expects it to replace the nickname.
		DatabaseHelper.getDatabase().execSQL("INSERT INTO remarks VALUES (?, ?, ?, ?)", new Object[] {100, 1, "200", "林哥"});
		MessageObj remarked = msg(OTHER, "type:1,text:a,isShowFailureIcon:true");
		remarked.content.sender.label = "领队";
		MessageHandler.saveMessageObj(100, remarked);
		// uid 1000 is expected to get the system avatar.
		save(1000, "type:1,text:c,isSendingSuccess:true");
		save(ME, "type:2");
		MessageObj scopeOne = msg(OTHER, "type:1,text:d");
		// scope 1 instead of the default 2 is expected to hide the nickname.
		scopeOne.scope = 1;
		MessageHandler.saveMessageObj(100, scopeOne);
		MessageObj timed = msg(30, "type:1,text:b,isShowSendTime:true");
		// Five minutes back, so the header time is expected to read as minutes ago, and without a
		// remark the name stays nick30.
		timed.date = System.currentTimeMillis() - 300000;
		MessageHandler.saveMessageObj(100, timed);
		View first = row(0);
		assertEquals("林哥", text(first, R.id.tvNickName));
		assertEquals("领队", text(first, R.id.tvSenderLable));
		// The failure icon and the success tick are expected to exclude each other here; row 2, an
		// own picture not yet sent, also lacks the tick.
		assertTrue(shown(first, R.id.ivShowFailureIcon));
		assertFalse(shown(first, R.id.ivIsSuccessSend));
		assertEquals(R.drawable.icon_system, resId(((ImageView) row(1).findViewById(R.id.ivAvatar)).getDrawable()));
		assertFalse(shown(row(2), R.id.ivIsSuccessSend));
		assertFalse(shown(row(3), R.id.tvNickName));
		View last = row(4);
		assertEquals("nick30", text(last, R.id.tvNickName));
		assertFalse(shown(last, R.id.tvSenderLable));
		assertEquals("5分钟前", text(last, R.id.tvSendTime));
		assertTrue(shown(last, R.id.ivIsSuccessSend));
	}
}
