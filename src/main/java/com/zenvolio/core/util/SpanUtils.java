package com.zenvolio.core.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import com.zenvolio.core.BaseApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

	// An operate tag: <a href="link">label</a>; group 1 is the link, group 2 the label.
	private static final Pattern OPERATE_TAG = Pattern.compile(
			"<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** The text with its web links clickable, drawn in the colour colorRes. */
	public static Spanned getChatSpanned(String text, int colorRes) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		int color = BaseApplication.getInstance().getResources().getColor(colorRes);
		Linkify.addLinks(spannable, Linkify.WEB_URLS);
		for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			spannable.setSpan(new ColorUrlSpan(span.getURL(), color), spannable.getSpanStart(span),
					spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.removeSpan(span);
		}
		return spannable;
	}

	/** The text with each operate tag shown as its label, clickable and drawn in the colour colorRes. */
	public static Spanned getChatOperateSpanned(String text, Context context, int colorRes) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (text == null) {
			return builder;
		}
		int color = context.getResources().getColor(colorRes);
		int last = 0;
		Matcher matcher = OPERATE_TAG.matcher(text);
		while (matcher.find()) {
			builder.append(text, last, matcher.start());
			int start = builder.length();
			builder.append(matcher.group(2));
			// An empty label gets no span: exclusive spans must not be empty.
			if (builder.length() > start) {
				builder.setSpan(new ColorUrlSpan(matcher.group(1), color), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			last = matcher.end();
		}
		return builder.append(text, last, text.length());
	}

	public static String removeOperateTagsWithLink(String text) {
		return text == null ? "" : OPERATE_TAG.matcher(text).replaceAll("$2");
	}

	/** Opens its URL with ACTION_VIEW on click (as URLSpan does), drawn in the given colour. */
	private static class ColorUrlSpan extends URLSpan {
		private final int color;

		ColorUrlSpan(String url, int color) {
			super(url);
			this.color = color;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setColor(color);
		}
	}
}
