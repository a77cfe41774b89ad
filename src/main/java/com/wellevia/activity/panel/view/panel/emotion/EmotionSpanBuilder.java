/*
 * Turns text into a Spannable in which emotion tokens are covered by 20dp square image spans. In
 * chat mode, every token of the form {:name:} (letters, digits, underscore) is looked up through
 * EmotionRegistry.findEmotion. That lookup yields either an Integer drawable resource id or an
 * EmotionItemInfo carrying a bitmap or a local file path. Tokens with no match, or whose file
 * cannot be decoded, stay as plain text. In emotion-only mode the whole text is looked up as one
 * key without pattern matching.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.wellevia.activity.panel.view.panel.util.DensityUtils;
import com.wellevia.activity.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanBuilder {

    /**
     * In "hi {:smile_1:}" this matches "{:smile_1:}"; "{:a-b:}" is not matched because a hyphen is
     * outside the allowed characters.
     */
    private static Pattern emotionPattern = Pattern.compile("\\{:[A-Za-z0-9_]+:\\}");

    public static Spannable buildEmotionSpannable(Context context, String text, boolean isOnlyEmotion) {
        Drawable d = null;
        if (!isOnlyEmotion) {   //聊天内容
            Matcher matcher = emotionPattern.matcher(text);
            SpannableString spannableString = new SpannableString(text);
            while (matcher.find()) {
                Logger.d("KeyBoardResourceManager buildEmotionSpannable");
                String keyCode = matcher.group();
                Object emotionObj = EmotionRegistry.findEmotion(keyCode);
                if (emotionObj != null) {
                    int start = matcher.start();
                    // Reset for each match so that a drawable from an earlier token is never
                    // reused when this lookup yields nothing.
                    d = null;
                    if (emotionObj instanceof Integer) {
                        d = context.getResources().getDrawable(((Integer) emotionObj).intValue());
                    } else if (emotionObj instanceof EmotionItemInfo) {
                        EmotionItemInfo info = (EmotionItemInfo) emotionObj;
                        // An in-memory bitmap is preferred; otherwise the file is decoded on every
                        // call, and decodeFile returns null when it cannot decode, which leaves
                        // the token unspanned.
                        if (info.bitmap != null) {
                            d = new BitmapDrawable(info.bitmap);
                        } else if (info.localPath != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(info.localPath);
                            if (bitmap != null) {
                                d = new BitmapDrawable(bitmap);
                            }
                        }
                    }
                    if (d != null) {
                        // The span draws the drawable at its bounds, so each emotion is forced to
                        // a 20dp square whatever the source image size.
                        d.setBounds(0, 0, DensityUtils.dpToPx(context, 20.0F),
                                DensityUtils.dpToPx(context, 20.0F));
                        // The span covers exactly the token; for example, a start of 3 and a token
                        // length of 11 give 3 to 14. EXCLUSIVE_EXCLUSIVE keeps text inserted at
                        // either edge out of the span.
                        spannableString.setSpan(new EmotionImageSpan(d), start, start
                                + keyCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return spannableString;
        } else { //仅为emotion {:key:}
            SpannableString spannableString = new SpannableString(text);
            // The whole text is the lookup key with no pattern check, so it must equal a
            // registered token exactly, such as "{:smile_1:}".
            Object emotionObj = EmotionRegistry.findEmotion(text);
            if (emotionObj != null) {
                int start = 0;
                if (emotionObj instanceof Integer) {
                    d = context.getResources().getDrawable(((Integer) emotionObj).intValue());
                } else if (emotionObj instanceof EmotionItemInfo) {
                    EmotionItemInfo info = (EmotionItemInfo) emotionObj;
                    if (info.bitmap != null) {
                        d = new BitmapDrawable(info.bitmap);
                    } else if (info.localPath != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(info.localPath);
                        if (bitmap != null) {
                            d = new BitmapDrawable(bitmap);
                        }
                    }
                }
                if (d != null) {
                    d.setBounds(0, 0, DensityUtils.dpToPx(context, 20.0F),
                            DensityUtils.dpToPx(context, 20.0F));
                    // When a drawable is found, one span covers the entire text from index 0.
                    spannableString.setSpan(new EmotionImageSpan(d), start, start
                            + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }

    }

}
