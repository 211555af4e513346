package ralleren.bsd.backseat.classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.R;

/**
 * TextView class that allows to use custom Typeface
 */
public class TextView_CustomFont extends TextView
{
	/**
	 * Font name that will be used for the TextView
	 */
	private int fontName;
	
	/**
	 * Default Font type that will be used for the TextView
	 */
	private int defaultDimension = 0;
	
	/**
	 * Font Type that will be used for the TextView
	 */
	private int fontType;
	
	/** 
	 * Font Type bold attribute
	 */
	private int TYPE_BOLD = 1;
	
	/**
	 * Font Type italic attribute
	 */
	private int TYPE_ITALIC = 2;
	
	/**
	 * Class constructor - method called everytime the app creates a new object 
	 * for the class
	 * 
	 * @param context - application environment
	 */
	public TextView_CustomFont(Context context)
	{
		super(context);
		init(null, 0);
	}
	
	/**
	 * Class constructor - method called everytime the app creates a new object 
	 * for the class
	 * 
	 * @param context - application environment
	 * @param attrs - attributes of the XML tag that is inflating the view.
	 */
	public TextView_CustomFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}
	
	/**
	 * Class constructor - method called everytime the app creates a new object 
	 * for the class
	 * 
	 * @param context - application environment
	 * @param attrs - attributes of the XML tag that is inflating the view.
	 * @param defStyle - default style to apply to this view. 
	 * If 0, no style will be applied (beyond what is included in the theme). 
	 * This may either be an attribute resource, whose value will be retrieved 
	 * from the current theme, or an explicit style resource
	 */
	public TextView_CustomFont(Context context, AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Method used to initialize class global references
	 * 
	 * @param attr - attributes of the XML tag that is inflating the view.
	 * @param defStyle - default style to apply to this view. 
	 * If 0, no style will be applied (beyond what is included in the theme). 
	 * This may either be an attribute resource, whose value will be retrieved 
	 * from the current theme, or an explicit style resource
	 */
	private void init(AttributeSet attr, int defStyle)
	{
		// Reads the custom font and type from the XML attributes; attr is null when the view is
		// created in code, so the defaults apply.
		TypedArray a = getContext().obtainStyledAttributes(attr,  R.styleable.TextView_CustomFont, defStyle, 0);
		String fontName = a.getString(R.styleable.TextView_CustomFont_font);
		// When no type is set, defaultDimension (0) is used, which matches neither bold nor
		// italic, so the plain typeface is used.
		fontType = a.getInt(R.styleable.TextView_CustomFont_type, defaultDimension);
		// The TypedArray must be recycled after use, and nothing may be read from it afterwards.
		a.recycle();
		
		// Load font
		if (fontName != null)
			setFontType(Backseat.getFont(getContext(), fontName));
	}
	
	/**
	 * Function used to set font type to this view
	 * 
	 * @param typeface - custom font
	 */
	private void setFontType(Typeface typeface) 
	{
		// 1 selects bold and 2 selects italic; any other value uses the typeface's own style.
		if(fontType == TYPE_BOLD) 
			setTypeface(typeface, Typeface.BOLD);
		else if(fontType == TYPE_ITALIC) 
			setTypeface(typeface, Typeface.ITALIC);
		else
			setTypeface(typeface);
	}
}
