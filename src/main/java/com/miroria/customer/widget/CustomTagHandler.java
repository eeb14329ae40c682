/*
 * Extends Html.fromHtml with tags it otherwise ignores, writing straight into the Editable being
 * built. Row-like tags (tr, hr) add a line break only when the text does not already end in one,
 * and td and th end with a space so cells on one row stay apart. Styled tags work in pairs: the
 * opening tag leaves a zero-width Mark span at the current end, and the closing tag finds a Mark
 * with the same name and replaces it with a real style span over the text in between.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;

import org.xml.sax.XMLReader;

/**
 * 商品详情HTML中Html.fromHtml不认识的标签：表格按行换行、单元格以空格分隔，表头加粗，
 * hr换行，center居中，code/pre用等宽字体，文字颜色与显示它的TextView一致
 */
public class CustomTagHandler implements Html.TagHandler {

    private final Context context;
    private final ColorStateList textColors;

    public CustomTagHandler(Context context, ColorStateList textColors) {
        this.context = context;
        this.textColors = textColors;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing lets the comparisons below match tags written in any case.
        String name = tag.toLowerCase();
        if ("tr".equals(name) || "hr".equals(name)) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        } else if ("td".equals(name)) {
            if (!opening) {
                output.append(' ');
            }
        } else if ("th".equals(name)) {
            if (opening) {
                start(output, name);
            } else {
                end(output, name, new StyleSpan(Typeface.BOLD));
                output.append(' ');
            }
        } else if ("center".equals(name)) {
            if (opening) {
                start(output, name);
            } else {
                end(output, name, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
            }
        } else if ("code".equals(name) || "pre".equals(name)) {
            if (opening) {
                start(output, name);
            } else {
                // Monospace text is fixed at 13sp, converted to pixels with the screen density,
                // and uses the constructor's colours for both normal and link text so it matches
                // the TextView.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                        context.getResources().getDisplayMetrics());
                end(output, name, new TextAppearanceSpan("monospace", Typeface.NORMAL, size, textColors, textColors));
            }
        }
    }

    /**
     * 在开始标签的位置放一个标记
     */
    private void start(Editable output, String tag) {
        int len = output.length();
        // SPAN_MARK_MARK keeps a zero-length span at its position while text is appended after it,
        // so it records where the tag opened.
        output.setSpan(new Mark(tag), len, len, Spannable.SPAN_MARK_MARK);
    }

    /**
     * 找到同名标签最后的标记，把span设在标记到当前末尾的文字上
     */
    private void end(Editable output, String tag, Object span) {
        int len = output.length();
        Mark[] marks = output.getSpans(0, len, Mark.class);
        // Walking backwards takes the last mark with this name. A closing tag whose name has no
        // mark changes nothing.
        for (int i = marks.length - 1; i >= 0; i--) {
            if (marks[i].tag.equals(tag)) {
                int where = output.getSpanStart(marks[i]);
                output.removeSpan(marks[i]);
                // An empty element, with nothing appended since its mark, gets no span, but its
                // mark is still removed.
                if (where != len) {
                    output.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
        }
    }

    private static class Mark {
        final String tag;

        Mark(String tag) {
            this.tag = tag;
        }
    }
}
