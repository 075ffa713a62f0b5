/*
 * Appends a drawable after a TextView's text as an ImageSpan. When the text measures wider than
 * the view, it is first cut and ended with "..." so that it fits within the given line count.
 */
package com.drarivia.user.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.drarivia.user.util.ScreenUtils;

public class TextImg {

	/**
	 * 给TextView在尾部添加图片
	 * 
	 * @param context
	 * @param textView
	 *            目标显示View
	 * @param text
	 *            需要加图片标大的字符串
	 * @param imgRes
	 *            图片资源id
	 * @param maxLines int 显示最大行数
	 */
	public static void addImage(Context context, TextView textView, String text,
			int imgRes ,int maxLines) {
		
		textView.setMaxLines(maxLines);
		
		Drawable d = context.getResources().getDrawable(imgRes);

		TextPaint paint = textView.getPaint();
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height runs from font top to descent, plus 2 px. With top -40 and descent 10 this gives
		// 52, and a 30x60 image then scales to 30*52/60 = 26 wide.
		int textFontHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
		int feludeFontWidth = d.getIntrinsicWidth() * textFontHeight
				/ d.getIntrinsicHeight();  //图片宽度
		
		// Drawn at half size: in the example the right edge is at 13 and the bottom at 26, with
		// the top 1 dp down.
		d.setBounds(0, ScreenUtils.dp2px(1.0F), feludeFontWidth / 2, textFontHeight / 2);
		
		//截取字符串
		if (paint.measureText(text) > textView.getLayoutParams().width) {
			int start = 0, end = 1, line = 1,textViewWidth = textView.getLayoutParams().width;
			String str;
			float width;
			boolean isEnd = false;
			// Grows the prefix one character at a time, and a new line starts one character back
			// when the prefix reaches the view width. On the last line the prefix grows while it
			// still fits with the image and "..."; otherwise it steps back, and the next step that
			// fits cuts the text there.
			do {
				str = text.substring(start, end);
				width = paint.measureText(str);
				if (width < textViewWidth) {
					if (line == maxLines) {
						if (width + feludeFontWidth < textViewWidth) { // 内容加图片的宽度能放下
							if (width + feludeFontWidth
									+ paint.measureText("...") < textViewWidth) { //如果总宽度与省略号的宽度加起来小于总长度
								if (isEnd) {
									text = text.substring(0, end);
									text += "...";
									break;
								}
								end++;
							} else {
								end--;
								isEnd = true;
							}
						} else { //如果图片的宽加上内容的宽，大于textView控件的宽，就删除一个字符
							end--;
							isEnd = true;
						}
					} else { //字符串继续截取
						end++;
					}

				} else { //超出宽度，换行
					start = end - 1;
					line++;
				}

			} while (end <= text.length() && line <= maxLines); //当截取的字符串结束或超过最大行数的时候，循环结束

		}
		//实例化要插入的ImageSpan对象
		ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The extra character gives the span a one-character range at the end, which the image
		// then covers.
		text += "*";
		//将文本转为可操作的字符串对象
		SpannableString ss = new SpannableString(text);
		ss.setSpan(imageSpan, text.length() - 1, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}
}
