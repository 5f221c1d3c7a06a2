/*
 * Converts the HTML text of feeds and comments into Spannable fields on the models, turning each
 * link into plain coloured text. Each addJustHighLightLinks overload reads the model's raw text,
 * passes it through highLight and writes the result back, so it has to run before the model's
 * spannable fields are shown.
 */
package com.raltavan.raltavan.util;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.model.Feed;

/**
 * Builds the display text of feeds and comments. Their text carries @mentions and #subjects as
 * HTML anchors; here the anchors only get the link colour and are not clickable.
 */
public class SpannableUtil {

    private static final int LINK_COLOR = Color.parseColor("#4A90E2");

    public static void addJustHighLightLinks(Comment comment) {
        comment.setSpannableContent(highLight(comment.getContent()));
    }

    public static void addJustHighLightLinks(Feed.Share share) {
        share.setSpannableContent(highLight(share.getText()));
    }

    public static void addJustHighLightLinks(Feed.Summary summary) {
        summary.setSummarySpannable(highLight(summary.getSummary()));
        // Plan and thought are converted the same way as the summary, each on its own, and a null
        // part gives empty text.
        summary.setPlanSpannable(highLight(summary.getPlan()));
        summary.setThoughtSpannable(highLight(summary.getThought()));
    }

    private static Spannable highLight(String html) {
        // Null text becomes empty, and Html.fromHtml turns each anchor into a URLSpan.
        SpannableStringBuilder sb = new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html));
        // getSpans returns an array, so removing spans inside the loop does not disturb it.
        for (URLSpan span : sb.getSpans(0, sb.length(), URLSpan.class)) {
            int start = sb.getSpanStart(span);
            int end = sb.getSpanEnd(span);
            // The URLSpan is dropped so nothing opens on tap, and the colour span covers the same
            // start and end.
            sb.removeSpan(span);
            sb.setSpan(new ForegroundColorSpan(LINK_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
