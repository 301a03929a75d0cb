/*
 * A TextView that loads a font from assets/fonts/ named by the fontName XML attribute and turns a
 * trailing asterisk red. Both only happen when the view is inflated with attributes; the
 * one-argument constructor passes null and keeps the default look.
 */
package com.belrania.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belrania.R;

public class Class_MyTextView extends TextView {
    public Class_MyTextView(Context context) {
        super(context);
        init(null);
    }

    public Class_MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Class_MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Class_MyTextView);
            String fontName = a.getString(R.styleable.Class_MyTextView_fontName);

            if (fontName != null) {
                // The attribute holds the asset file name with its extension, so fontName="x.ttf"
                // loads fonts/x.ttf. createFromAsset throws if the file is missing.
                Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
                setTypeface(myTypeface);
            }

            // a trailing '*' is shown in red to mark a required field
            String text=getText().toString();
            if(text!=null && text.length()>0){
                char ch=text.charAt(text.length()-1);
                if(ch=='*'){
                    // Text "Name*" becomes "Name" followed by a red asterisk. This applies only to
                    // text present at inflation, not to later setText calls.
                    text=text.substring(0,text.length()-1);

                    setText(Html.fromHtml(text+"<font color=#ff0000>*</font>"));

                }
            }

            a.recycle();
        }
    }

}
