/*
 * TextView that shows long text either folded to its first limitLength characters with a
 * tap-to-expand label, or in full with a tap-to-collapse label, and colors matching user and topic
 * names. Both setText overloads build a SpannableString for the requested StretchStatus, pass it
 * through setTopicStyle and EmoticonHelper, and then display it. Each fold label calls setText
 * again with the opposite status, so the view rebuilds itself on every tap. atList and topicList
 * are read while spans are built, so they must be set before setText, while feedType is read only
 * when a topic is tapped. Label text sizes are scaled by RATIO, which is worked out from the
 * screen size.
 */
package com.raltavan.raltavan.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.raltavan.emoticon.util.EmoticonHelper;
import com.raltavan.raltavan.base.BaseApp;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.model.feedlist.Topic;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class AutoStretchTextView extends TextView {

    /**
     * Screen scale factor against a 480x800 baseline. Each constructor fills it in, and Clickable
     * multiplies it into its text size.
     */
    private float RATIO = 0.0f;

    /**
     * Character count used as the fold point. Text shorter than this is always shown in full
     * (GONE), whatever status is asked for.
     */
    private int limitLength = 150;
    private CharSequence text;
    private Context context;
    private String endText;
    /**
     * Names whose occurrences setTopicStyle colors. At-names get a link color and a click that
     * does nothing, while topic names open a feed page.
     */
    private List<Topic> atList = null;
    private List<Topic> topicList = null;
    private FeedListType feedType;

    public AutoStretchTextView(Context context) {
	super(context);
	this.context = context;
	// context must be assigned before this call, because getRATIO reads the field rather than the
	// parameter.
	this.RATIO = getRATIO();
    }

    public AutoStretchTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	this.RATIO = getRATIO();
    }

    public AutoStretchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	this.context = context;
	this.RATIO = getRATIO();
    }

    /**
     * Casts context to Activity to read the display metrics, so the view must be created with an
     * Activity context. Takes the smaller of width/480 and height/800 so the scale fits both axes.
     * For example, 1080x1920 gives min(2.25, 2.4) = 2.25, which turns the 20 px label size into
     * 45.
     */
    private float getRATIO() {
	DisplayMetrics metric = new DisplayMetrics();
	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
	int width = metric.widthPixels; // 屏幕宽度（像素）
	int height = metric.heightPixels; // 屏幕高度（像素）
	float ratioWidth = width / 480f; // 宽
	float ratioHeight = height / 800f; // 高
	float RATIO = Math.min(ratioWidth, ratioHeight);
	return RATIO;
    }

    public static enum StretchStatus {
	OPEN, CLOSE, GONE
    }

    /**
     * Renders a single string. Because short text is forced to GONE, CLOSE never takes a
     * subSequence past the end of the text.
     */
    public void setText(CharSequence text, StretchStatus stretchStatus) {
	this.text = text;
	if (text.length() < limitLength)
	    stretchStatus = StretchStatus.GONE;
	SpannableString spanableString;
	switch (stretchStatus) {
	    case CLOSE:
	    endText = "\n全文";
	    // Keeps exactly limitLength characters. The label span starts at limitLength + 1 to skip
	    // the newline, so with 150 the result is 153 long and the span covers only the two label
	    // characters at 151 and 152.
	    spanableString = new SpannableString(text.subSequence(0, limitLength) + endText);
	    // Tapping the label calls setText with OPEN, which rebuilds every span from the full text.
	    spanableString.setSpan(new Clickable(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    setText(text, StretchStatus.OPEN);
		}
	    }, getResources().getColor(R.color.blue_feed), 20), limitLength + 1, spanableString.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    case GONE:
	    spanableString = new SpannableString(text);
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    case OPEN:
	    endText = "\n收起";
	    // Full text plus the collapse label, whose span likewise starts after the newline, at
	    // text.length() + 1.
	    spanableString = new SpannableString(text + endText);
	    spanableString.setSpan(new Clickable(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    setText(text, StretchStatus.CLOSE);
		}
	    }, getResources().getColor(R.color.blue_feed), 20), text.length() + 1, spanableString.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    default:
	    spanableString = new SpannableString("");
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	}
	setText(spanableString);
	// LinkMovementMethod is needed for taps on the text to reach the ClickableSpans' onClick.
	setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Joins title/body pairs as title, newline, body, with a newline between pairs, and grays each
     * title. A pair is skipped if its title or body is null or empty. The context list needs at
     * least as many entries as title.
     */
    public void setText(final List<String> title, final List<String> context, StretchStatus stretchStatus) {
	StringBuffer stringcontainer = new StringBuffer();

	final List<Integer> startIndex = new ArrayList<Integer>();
	final List<Integer> endIndex = new ArrayList<Integer>();

	for (int i = 0; i < title.size(); i++) {
	    if (title.get(i) != null && context.get(i) != null && title.get(i).length() > 0
		    && context.get(i).length() > 0) {
		// Records each title's range in the joined text before appending it. For example, titles
		// "A" and "BC" with bodies "x" and "yz" give "A\nx\nBC\nyz" with title ranges 0..1 and
		// 4..6.
		startIndex.add(stringcontainer.length() > 0 ? stringcontainer.length() : 0);
		endIndex.add(stringcontainer.length() + title.get(i).length() > 0 ? stringcontainer.length() + title.get(i).length() : 0);
		// Only the pair at the final index leaves out the trailing newline, so if that pair is
		// skipped the text ends with a newline.
		if (i == title.size() - 1) {
		    stringcontainer.append(title.get(i) + "\n" + context.get(i));
		} else {
		    stringcontainer.append(title.get(i) + "\n" + context.get(i) + "\n");
		}
	    }
	}

	final String text = stringcontainer.toString();

	if (text.length() < limitLength) {
	    stretchStatus = StretchStatus.GONE;
	}
	SpannableString spanableString;
	switch (stretchStatus) {
	    case CLOSE:
	    endText = "\n全文";
	    spanableString = new SpannableString(text.subSequence(0, limitLength) + endText);
	    // A title that ends before the cut is styled in full. A title that crosses the cut is
	    // styled up to one character before it, so a title at 145..155 with a limit of 150 gets
	    // 145..149 (end exclusive). Titles after the cut get no style.
	    for (int i = 0; i < startIndex.size(); i++) {
		if (endIndex.get(i) < text.subSequence(0, limitLength).length()) {
		    spanableString.setSpan(40, startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    spanableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.gray_feed)),
			    startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (endIndex.get(i) >= text.subSequence(0, limitLength).length()
			&& startIndex.get(i) < text.subSequence(0, limitLength).length()) {
		    spanableString.setSpan(40, startIndex.get(i), text.subSequence(0, limitLength).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    spanableString.setSpan(new ForegroundColorSpan(AutoStretchTextView.this.getResources()
			    .getColor(R.color.gray_feed)), startIndex.get(i), text.subSequence(0, limitLength).length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	    }
	    spanableString.setSpan(new Clickable(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    setText(title, context, StretchStatus.OPEN);
		}
	    }, getResources().getColor(R.color.blue_feed), 20), limitLength + 1, spanableString.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    case GONE:
	    spanableString = new SpannableString(text);
	    for (int i = 0; i < startIndex.size(); i++) {
		spanableString.setSpan(40, startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableString.setSpan(new ForegroundColorSpan(AutoStretchTextView.this.getResources()
			.getColor(R.color.gray_feed)), startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    case OPEN:
	    endText = "\n收起";
	    spanableString = new SpannableString(text + endText);
	    for (int i = 0; i < startIndex.size(); i++) {
		spanableString.setSpan(40, startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableString.setSpan(new ForegroundColorSpan(AutoStretchTextView.this.getResources()
			.getColor(R.color.gray_feed)), startIndex.get(i), endIndex.get(i), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    // Unlike the single-string version, this collapse span starts at text.length(), so it also
	    // covers the newline before the label.
	    spanableString.setSpan(new Clickable(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
		    setText(title, context, StretchStatus.CLOSE);
		}
	    }, getResources().getColor(R.color.blue_feed), 20), text.length(), spanableString.length(),
		    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	    default:
	    spanableString = new SpannableString("");
	    setTopicStyle(spanableString);
	    EmoticonHelper.addEmoticons(BaseApp.getContext(), spanableString);
	    break;
	}
	setText(spanableString);
	setMovementMethod(LinkMovementMethod.getInstance());
    }

    public int getLimitLength() {
	return limitLength;
    }

    public void setLimitLength(int limitLength) {
	this.limitLength = limitLength;
    }

    public List<Topic> getAtList() {
	return atList;
    }

    public void setAtList(List<Topic> atList) {
	this.atList = atList;
    }

    public List<Topic> getTopicList() {
	return topicList;
    }

    public void setTopicList(List<Topic> topicList) {
	this.topicList = topicList;
    }

    public FeedListType getFeedType() {
	return feedType;
    }

    public void setFeedType(FeedListType feedType) {
	this.feedType = feedType;
    }

    /**
     * For each name in atList and then in topicList, finds every occurrence by searching the rest
     * of the string after the previous match, and puts a link-colored Clickable over it. The two
     * spaces are added only at the end, so every index found still matches the spannable.
     */
    public void setTopicStyle(SpannableString spanableString) {
	int index = 0;
	String str = spanableString.toString() + "  ";
	if (getAtList() != null && getAtList().size() > 0) {
	    for (final Topic topic : getAtList()) {
		index = 0;
		while (str.substring(index, str.length()).contains(topic.getName())) {
		    // index moves to just past the match, so the next search starts after it and
		    // overlapping matches are not found. For example, "ab" in "ab ab" gets spans 0..2 and
		    // then 3..5.
		    index = str.substring(index, str.length()).indexOf(topic.getName()) + index
			    + topic.getName().length();
		    int start;
		    int end;
		    if (str.length() < index) {
			start = index - topic.getName().length();
			end = str.length();
		    } else {
			start = index - topic.getName().length();
			end = index;
		    }
		    // At-name spans only recolor the text, since their click does nothing. A size of -1
		    // keeps the current text size.
		    spanableString.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

			}
		    }, getResources().getColor(R.color.blue_feed), -1), start, end,
			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	    }
	}

	if (getTopicList() != null && getTopicList().size() > 0) {
	    for (final Topic topic : getTopicList()) {
		index = 0;
		while (str.substring(index, str.length()).contains(topic.getName())) {
		    index = str.substring(index, str.length()).indexOf(topic.getName()) + index
			    + topic.getName().length();
		    int start;
		    int end;
		    if (str.length() < index) {
			start = index - topic.getName().length();
			end = str.length();
		    } else {
			start = index - topic.getName().length();
			end = index;
		    }
		    spanableString.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // feedType is read at tap time, so it can be set after rendering. If it is still
			    // null, the user only sees a toast.
			    if (feedType != null) {
				FeedListType.toFeedListPage(context, feedType.getType(), 11, topic);
			    } else {
				UIUtils.showToast(context, "获取话题类型失败");
			    }
			}
		    }, getResources().getColor(R.color.blue_feed), -1), start, end,
			    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	    }
	}
    }

    /**
     * ClickableSpan that forwards taps to a listener and restyles its own text. A value of -1 for
     * color or size keeps the paint's value, and since opaque white is -1 as an int, white cannot
     * be applied. Any size that is set is multiplied by RATIO.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
	private final View.OnClickListener mListener;
	private int textColor = -1;
	private float textSize = -1;

	public Clickable(View.OnClickListener listener, int textColor, float textSize) {
	    mListener = listener;
	    this.textColor = textColor;
	    this.textSize = textSize;
	}

	@Override
	public void onClick(View v) {
	    mListener.onClick(v);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
	    if (textSize != -1) {
		ds.setTextSize(textSize * RATIO);
	    }
	    if (textColor != -1) {
		ds.setColor(textColor);
	    }
	    // The underline is turned off in every case, and the default link color is not applied
	    // because super is not called.
	    ds.setUnderlineText(false);
	}
    }
}
