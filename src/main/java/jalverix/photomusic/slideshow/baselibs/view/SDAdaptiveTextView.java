package jalverix.photomusic.slideshow.baselibs.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.logging.Logger;

/**
 * Inserts line breaks itself so that lines are split per character at the view's inner width.
 */
public class SDAdaptiveTextView extends TextView 
{

	public SDAdaptiveTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	

	public final String wrapText(String text) 
	{
			Paint sourcepaint = getPaint();
			// Before layout getWidth() is 0; the text is then returned as it is.
			float textviewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			if (textviewWidth <= 0)
			{
				return text;
			}
			// split drops trailing empty strings, so trailing blank lines are lost.
			String[] originalTextLines = text.split("\n");
			StringBuilder newText = new StringBuilder();
			for (String originalTextLine : originalTextLines) 
			{
				Logger.log("originalTextLine = "+originalTextLine);
				if (sourcepaint.measureText(originalTextLine) <= textviewWidth) 
				{
					newText.append(originalTextLine + "\n");
				}
				else 
				{
					// Need to wrap this line
					float lineWidth = 0;
					for (int i = 0; i != originalTextLine.length(); ++i) 
					{
						String thisChar = originalTextLine.substring(i, i + Character.charCount(originalTextLine.codePointAt(i)));
						float charWidth = sourcepaint.measureText(thisChar);
						lineWidth += charWidth;
						// a character wider than the view still goes on its own line
						if (lineWidth <= textviewWidth || lineWidth == charWidth) 
						{
							newText.append(thisChar);
							i += thisChar.length() - 1;
						}
						else 
						{
							// this character would be too long. Need to wrap BEFORE this char.
							newText.append("\n");
							// Steps back so this character is measured again at the start of the
							// new line.
							--i;
							lineWidth = 0;
						}
					}
					// Every source line, wrapped or not, ends with "\n"; the final one is removed
					// below.
					newText.append("\n");
				}
			}

			if (newText.length() > 0 && !text.endsWith("\n"))
			{
				newText.setLength(newText.length() - 1);
			}
			return newText.toString();

	}

	public void setAdaptiveText(String text)
	{
			String wrapped  = wrapText(text);
			Logger.log("s = "+wrapped);
			setText(wrapped);
	}

}
